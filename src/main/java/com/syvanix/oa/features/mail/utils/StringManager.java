/*
 * Text helpers for the mail screens: address and phone checks, name and initial extraction,
 * contact string parsing and formatting, HTML stripping, and conversion of edited Spanned text
 * into HTML. Contact strings use the form name<mail> joined by ';', which conversionToContacts
 * reads and conversionToContactsString writes. Contact lookups and the current account come from
 * MailUtils.
 */
package com.syvanix.oa.features.mail.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.view.TextCircleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class StringManager {
    /**
     * 判断是是否邮箱
     *
     * @param str 邮箱字符串
     */
    public static boolean checkEmail(String str) {
        return RegexUtils.isEmail(str);
    }

    /**
     * 判断是是否邮箱
     *
     * @param etText 邮箱TextVeiw
     */
    public static boolean checkEmail(TextView etText) {
        return checkEmail(getStringByTv(etText));
    }

    /**
     * 判断是否为手机号
     */
    public static boolean isMobileNO(String mobiles) {
        boolean flag = false;
        try {
            // The pattern is compiled on every call; a null argument throws inside the try and
            // yields false.
            Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public static String getStringByTv(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static boolean isEmpty(TextView textView) {
        return TextUtils.isEmpty(textView.getText().toString().trim());
    }


    public static int spToPix(Context context, int sp) {
        // Scales by display density and adds 0.5 so the cast rounds: 15 at density 1.5 gives 22.5
        // + 0.5, which becomes 23.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 获取文件名
     *
     * @param pathAndName
     * @return xxxx.xx
     */
    public static String getFileName(String pathAndName) {
        if (TextUtils.isEmpty(pathAndName)) {
            return "";
        }
        // With no separator lastIndexOf gives -1, so start + 1 is 0 and the whole string comes
        // back; '/a/b/c.txt' gives 'c.txt'.
        int start = pathAndName.lastIndexOf(File.separator);
        return pathAndName.substring(start + 1);
    }

    public static String getString(int res) {
        return MApplication.getInstance().getResources().getString(res); // 获取字符串内容
    }

    public static boolean checkNameMessage(String name) {
        // True when the name contains any Chinese character or consists only of ASCII letters.
        return isChineseChar(name) || isEnglishChar(name);
    }

    /**
     * 判断是否是数字
     *
     * @return
     */
    public static boolean isNumeric(String str) {
        // Accepts an optional minus sign, digits and an optional fractional part: '-3.5' matches,
        // while '3.' and '.5' do not.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static void setTextCircleViewColor(TextCircleView textCircleView, int size) {
    }

    public static String getCountStr(int count) {
        // A count of zero maps to an empty string so nothing is displayed for it.
        if (count == 0) {
            return "";
        } else {
            return String.valueOf(count);
        }
    }

    public static boolean isChineseChar(String str) {
        // find searches anywhere in the string, so a single character in this range is enough:
        // 'ab中' returns true.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(str);
        if(matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 是否全部为英文字母
     *
     * @param str
     * @return
     */
    public static boolean isEnglishChar(String str) {
        // The anchors make find succeed only when the whole string is ASCII letters; an empty
        // string returns false because + needs at least one letter.
        Pattern pattern = Pattern.compile("^[a-zA-Z]+$");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 全部为英文字母、含有中文或者为数字
     *
     * @param userName
     * @return
     */
    public static boolean isStringOk(String userName) {
        return (isEnglishChar(userName) || isChineseChar(userName) || isNumeric(userName));

    }

    /**
     * 去除所有html标签，最多保留30个字符
     *
     * @param htmlText
     * @return
     */
    public static String removeHtmlTag(String htmlText) {
        if (htmlText == null) {
            return null;
        }

        // Jsoup parses the HTML and text() gives the body's visible text with whitespace
        // collapsed; the result is then cut to its first 30 characters.
        String resultStr = Jsoup.parse(htmlText).body().text(); // 获得去除html标签之后的body文字
        if (resultStr.length() > 30) {
            resultStr = resultStr.substring(0, 30);
        }

        return resultStr;
    }

    /**
     * 取第一个名字：含中文时取最后一个中文字；否则取第一个字符，英文字母转为大写
     *
     * @return 得到的单个字符
     */
    public static String getCtv(String name) {
        // Only the part before the first '、' is used: 'John、Ann' yields 'J', while a first part
        // containing Chinese yields its last Chinese character; an empty first part yields ''.
        String[] nameSplit = name.split("、");
        String resultName = "";
        if (!TextUtils.isEmpty(nameSplit[0])) {
            String cnName = extractionChinese(nameSplit[0]);
            if (!TextUtils.isEmpty(cnName)) {
                resultName = cnName.substring(cnName.length() - 1, cnName.length());
            } else {
                resultName = nameSplit[0].substring(0, 1);
            }

            if (isEnglishChar(resultName)) {
                resultName = resultName.toUpperCase();
            }
        }

        return resultName;
    }

    /**
     * 提取文本中的中文（所有中文字符）
     *
     * @param text
     */
    public static String extractionChinese(String text) {
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regex);
        StringBuilder b = new StringBuilder();
        Matcher m = p.matcher(text);
        while (m.find()) {
            // The pattern has no groups, so groupCount is 0 and each match is appended once;
            // 'a中b文' yields '中文'.
            for (int i = 0; i <= m.groupCount(); i++) {
                b.append(m.group());
            }
        }
        return b.toString();
    }

    /**
     * 字符串转到联系人对象
     *
     * @return
     */
    public static MailContactEntity conversionToContacts(String mailkNames) {

        try {
            if (!TextUtils.isEmpty(mailkNames)) {
                String mail = mailkNames.substring(mailkNames.indexOf("<") + 1, (mailkNames.length() - 1));
                MailContactEntity contacts = MailUtils.getContactByMail(mail);
                if (contacts == null) {
                    // When no saved contact matches and the input has no '<', this substring gets
                    // an end of -1 and throws, which sends the string to the catch branch.
                    String name = mailkNames.substring(0, mailkNames.indexOf("<"));
                    contacts = new MailContactEntity(name, mail);
                }

                if (MailUtils.getCurrentLoginAccount() != null) {
                    // The current account's own address is shown under the name '我'.
                    if (contacts.getMail().equals(MailUtils.getCurrentLoginAccount().getAccount())) {
                        contacts.setName("我");
                    }
                }
                return contacts;
            }
        } catch (Exception e) {
            // Fallback for input the parse could not handle: a plain address becomes a contact
            // named after itself unless a saved contact matches; anything else returns null.
            if (RegexUtils.isEmail(mailkNames)) {
                MailContactEntity contacts = MailUtils.getContactByMail(mailkNames);
                if (contacts == null) {
                    contacts = new MailContactEntity(mailkNames, mailkNames);
                }
                if (MailUtils.getCurrentLoginAccount() != null) {
                    if (contacts.getMail().equals(MailUtils.getCurrentLoginAccount().getAccount())) {
                        contacts.setName("我");
                    }
                }
                return contacts;
            }

        }
        return null;
    }

    /**
     * 字符串转到联系人对象
     *
     * @return
     */
    public static ArrayList<MailContactEntity> conversionToContactses(String mailkNames) {
        ArrayList<MailContactEntity> list = new ArrayList<MailContactEntity>();
        if (!TextUtils.isEmpty(mailkNames)) {
            // Each ';'-separated part is converted on its own, so a part that cannot be parsed
            // adds a null entry to the list.
            String[] str_array = mailkNames.split(";");
            for (int i = 0; i < str_array.length; i++) {
                list.add(conversionToContacts(str_array[i]));
            }
        }

        return list;
    }

    /**
     * 联系人转成字符串
     *
     * @return 字符串。格式：*<mail>
     */
    public static String conversionToContactsString(List<MailContactEntity> contactsList) {
        // Each contact becomes name<mail>; and the final ';' is cut: two contacts give
        // 'A<a@x>;B<b@x>', and an empty list gives ''.
        if (contactsList.size() > 0) {
            StringBuffer contactStr = new StringBuffer();
            for (int i = 0; i < contactsList.size(); i++) {
                MailContactEntity entity = contactsList.get(i);
                contactStr.append(entity.getName() + "<" + entity.getMail() + ">;");
            }
            String conStr = contactStr.toString();
            conStr = conStr.substring(0, conStr.length() - 1);
            return conStr;
        } else {
            return "";
        }
    }

    /**
     * 联系人转成字符串 "；" 分割
     *
     * @return
     */
    public static String conversionToContactsString2(List<MailContactEntity> contactsList) {
        // Like conversionToContactsString but with names only, and a null list also gives ''.
        if (contactsList == null) {
            return "";
        } else if (contactsList.size() > 0) {
            StringBuffer contactStr = new StringBuffer();
            for (int i = 0; i < contactsList.size(); i++) {
                contactStr.append(contactsList.get(i).getName() + ";");
            }
            String conStr = contactStr.toString();
            conStr = conStr.substring(0, conStr.length() - 1);
            return conStr;
        } else {
            return "";
        }
    }

    /**
     * 去除首尾空白后重新设置文本
     */
    public static void addComma(TextView textView) {
        String names = getStringByTv(textView);
        textView.setText(names);
    }

    /**
     * 去除首尾空白后重新设置文本
     */
    public static void removeComma(TextView textView) {
        String names = getStringByTv(textView);
        textView.setText(names);
    }


    /**
     * 将Spanned转换为HTML标签编码文本,其中的图片转为img标签,
     * 换行转为<br/>, 空格转为&nbsp;
     *
     * @param spanned
     * @param isLocalImage 图片是本地图片资源,true 是本地图片路径,false 是cid
     * @return 转换后的文本
     */
    public static String convertSpannedToRichText(Spanned spanned, boolean isLocalImage) {
        List<CharacterStyle> list = Arrays.asList(spanned.getSpans(0, spanned.length(), CharacterStyle.class));
        // Spans are collected before any edit, and their positions are read again from sb each
        // time because earlier replacements shift later text; getSpanStart gives -1 for a span no
        // longer attached to sb.
        SpannableStringBuilder sb = new SpannableStringBuilder(spanned);
        for (CharacterStyle style : list) {
            int start = sb.getSpanStart(style);
            int end = sb.getSpanEnd(style);
            if (start >= 0) {
                // Only image spans produce a replacement; other styles return null, so their text
                // stays as it was, without the style.
                String emotion = handleCharacterStyle(style, isLocalImage);
                if (emotion != null) {
                    sb.replace(start, end, emotion);
                }
            }
        }
        String tmp = sb.toString();
        // Line breaks become <br/> tags, which hold no space, so the space pass that follows
        // leaves them intact.
        tmp = tmp.replaceAll("\n", "<br/>");
        // Spaces become &nbsp; before ✺ is turned back into a space. This order keeps the space
        // inside each img tag a real separator.
        tmp = tmp.replaceAll(" ", "&nbsp;");
        tmp = tmp.replaceAll("✺", " ");
        return tmp;
    }

    private static String handleCharacterStyle(CharacterStyle style, boolean isLocalImage) {
        String result = null;
        if (style instanceof ImageSpan) { // 如果是图片
            ImageSpan imgSpan = (ImageSpan) style;

            if (isLocalImage) {
                // ✺ marks the space after img so the &nbsp; pass leaves it alone.
                result = String.format("<img✺src=\"%s\">", "file://" + imgSpan.getSource());
            } else {
                // For mail sending, the image is referenced by a cid built from the value
                // FileUtils.getMd5 returns for the image file.
                result = String.format("<img✺src=\"cid:%s\">", FileUtils.getMd5(new File(imgSpan.getSource())));
            }


        }

        return result;
    }

    /**
     * 全角转半角
     *
     * @param input String.
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the full-width space and maps to the ASCII space 32; other full-width forms
            // from 65281 to 65374 move down by 65248, so '！' (65281) becomes '!' (33).
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

}
