/*
 * Stores one chat input draft per conversation id (cid) in the local greenDAO database. saveDraft
 * reuses the newest existing row's id so a save replaces the earlier draft instead of adding
 * another. getDraft and isDraftExist both return the row with the highest id for a cid, and
 * delDraft removes every row for that cid.
 */
package com.syvanix.oa.features.im.utils;

import android.text.TextUtils;

import com.syvanix.oa.entity.MessageDraft;
import com.syvanix.oa.greendao.MessageDraftDao;
import com.syvanix.oa.utils.DaoHelper;

import java.util.List;

/**
 * Function: 消息草稿工具类
 */
public class MessageDraftUtils {

    /**
     * 保存草稿
     *
     * @param draft
     */
    public static void saveDraft(MessageDraft draft) {
        if (draft == null){
            return;
        }

        // Only the newest match is taken, so older rows left for the same cid are not touched.
        MessageDraft draftExist = isDraftExist(draft);

        if (draftExist != null){

            // With the existing primary key set, greenDAO's save updates that row rather than
            // inserting a new one.
            draft.setId(draftExist.getId());
        }

        DaoHelper.getSession().getMessageDraftDao().save(draft);
    }

    /**
     * 检查草稿是否存在
     * @param draft
     * @return
     */
    public static MessageDraft isDraftExist(MessageDraft draft){

        if (draft == null){
            return null;
        }

        // Unlike getDraft, an empty cid is not rejected here and is used as the query value as it
        // is.
        List<MessageDraft> draftList = DaoHelper.getSession().getMessageDraftDao().queryBuilder().where(
                MessageDraftDao.Properties.Cid.eq(draft.getCid())).orderDesc(
                MessageDraftDao.Properties.Id).list();

       if (draftList == null || draftList.isEmpty()){

           return null;
       }

       return draftList.get(0);
    }

    /**
     * 获取最新草稿
     * @param cid
     * @return
     */
    public static MessageDraft getDraft(String cid){

        // An empty or null cid gives null without touching the database.
        if (TextUtils.isEmpty(cid)){
            return null;
        }

        List<MessageDraft> draftList = DaoHelper.getSession().getMessageDraftDao().queryBuilder().where(
                MessageDraftDao.Properties.Cid.eq(cid)).orderDesc(
                MessageDraftDao.Properties.Id).list();

        if (draftList == null || draftList.isEmpty()){

            return null;
        }

        return draftList.get(0);
    }

    public static void delDraft(String cid){
        if (TextUtils.isEmpty(cid)){
            return;
        }

        // This bulk delete leaves entities already loaded in greenDAO's identity scope cached, so
        // earlier loaded draft objects are not detached.
        DaoHelper.getSession().getMessageDraftDao().queryBuilder().where(
                MessageDraftDao.Properties.Cid.eq(cid)).orderDesc(
                MessageDraftDao.Properties.Id).buildDelete().executeDeleteWithoutDetachingEntities();

    }
}
