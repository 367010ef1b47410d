// Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv, not served by any registry here): only the members this app calls.
package me.yokeyword.indexablerv;

/**
 * An item of an indexed list: the list reads the field to index by, and hands back the field and
 * its pinyin after indexing.
 */
public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
