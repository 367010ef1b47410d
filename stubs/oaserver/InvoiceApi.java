// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// invoices and business cards.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * The OA server's endpoints for invoices and business cards. Invoice folders and invoices belong
 * to an employee number, business cards to the user who keeps them; seeded from seed-invoice.json.
 * An uploaded invoice image is read from the QR code that a Chinese VAT invoice carries
 * ("01,type,code,number,amount,yyyyMMdd,check code,crc"), decoded with zxing; the OCR domain
 * (baiduocr) reads a business card image from a QR code holding a vCard.
 */
final class InvoiceApi {

    private static final class Folder {
        int fid;
        String employeeNo;
        String invoiceFolderName;
    }

    private static final class Seed {
        List<Folder> folders;
        List<JsonObject> invoices;
        List<JsonObject> cards;
    }

    /** The QR's invoice kind code to the app's invoiceType and its name. */
    private static final Map<String, String[]> KINDS = Map.of(
            "01", new String[]{"10100", "增值税专用发票"},
            "04", new String[]{"10101", "增值税普通发票"},
            "10", new String[]{"10102", "增值税电子普通发票"},
            "11", new String[]{"10103", "增值税普通发票(卷票)"});

    private final OaServer server;
    private final OaState state;
    private final List<Folder> folders = new ArrayList<>();
    /** Invoice id to the invoice, as the app's ReceiptBean. */
    private final Map<String, JsonObject> invoices = new LinkedHashMap<>();
    /** Card id to the card (VCardBean fields, and ownerId, the user who keeps it). */
    private final Map<String, JsonObject> cards = new LinkedHashMap<>();
    private final Set<String> ocrTokens = new HashSet<>();
    private int nextFid = 1;
    private int nextId = 1;

    InvoiceApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
        Seed seed = OaState.seed("seed-invoice.json", Seed.class);
        folders.addAll(seed.folders);
        for (Folder folder : folders) {
            nextFid = Math.max(nextFid, folder.fid + 1);
        }
        for (JsonObject invoice : seed.invoices) {
            invoices.put(invoice.get("id").getAsString(), invoice);
            nextId = Math.max(nextId, invoice.get("id").getAsInt() + 1);
        }
        for (JsonObject card : seed.cards) {
            cards.put(card.get("id").getAsString(), card);
            nextId = Math.max(nextId, card.get("id").getAsInt() + 1);
        }
    }

    void register() {
        server.route("POST", "/personal/invoiceFolder/getInvoiceFolder", r -> withUser(r, u -> folderList(r.jsonObject())));
        server.route("POST", "/personal/invoiceFolder/addInvoiceFolder", r -> withUser(r, u -> addFolder(r.jsonObject())));
        server.route("POST", "/personal/invoiceFolder/uptInvoiceFolder", r -> withUser(r, u -> renameFolder(r.jsonObject())));
        server.route("POST", "/personal/invoiceFolder/delInvoiceFolder", r -> withUser(r, u -> deleteFolder(r.jsonObject())));
        server.route("POST", "/personal/invoice/imageUpload", r -> withUser(r, u -> upload(r, false)));
        server.route("POST", "/personal/invoice/imageUploadMultiple", r -> withUser(r, u -> upload(r, true)));
        server.route("POST", "/personal/invoice/addInvoice", r -> withUser(r, u -> addInvoices(u, List.of(r.jsonObject()))));
        server.route("POST", "/personal/invoice/addInvoiceList", r -> withUser(r, u -> addInvoiceList(u, r)));
        server.route("POST", "/personal/invoice/getInvoice", r -> withUser(r, u -> getInvoice(r.jsonObject())));
        server.route("POST", "/personal/invoice/uptInvoice", r -> withUser(r, u -> updateInvoice(r.jsonObject())));
        server.route("POST", "/personal/invoice/selectInvoice", r -> withUser(r, u -> invoicesByMonth(r.jsonObject())));
        server.route("POST", "/personal/invoice/delInvoice", r -> withUser(r, u -> deleteInvoices(r.jsonObject())));
        server.route("POST", "/personal/invoice/transferInvoice", r -> withUser(r, u -> transfer(r.jsonObject())));

        server.route("POST", "/ziguang-personal/business/card/list", r -> withUser(r, u -> cardList(u, r.jsonObject())));
        server.route("POST", "/ziguang-personal/business/card/add", r -> withUser(r, u -> saveCard(u, r.jsonObject(), true)));
        server.route("POST", "/ziguang-personal/business/card/update", r -> withUser(r, u -> saveCard(u, r.jsonObject(), false)));
        server.route("GET", "/ziguang-personal/business/card/delete", r -> withUser(r, u -> deleteCard(u, r.query.get("id"))));
        server.route("GET", "/ziguang-personal/business/card/info", r -> withUser(r, u -> cardInfo(u, r.query.get("id"))));
        server.route("POST", "/ziguang-personal/business/card/upload/picture", r -> withUser(r, u -> uploadCardPicture(r)));

        // The OCR domain (baiduocr): its token and its business card reading.
        server.route("POST", "/oauth/2.0/token", this::ocrToken);
        server.route("POST", "/rest/2.0/ocr/v1/business_card", this::readCard);
    }

    private interface UserRoute {
        JsonElement answer(OaState.User user) throws IOException;
    }

    private JsonElement withUser(OaServer.Request request, UserRoute route) throws IOException {
        OaState.User user = server.user(request);
        if (user == null) {
            return OaServer.envelope("208", "登录已过期，请重新登录", null);
        }
        synchronized (this) {
            return route.answer(user);
        }
    }

    // ---- folders

    private Folder folder(long fid) {
        for (Folder folder : folders) {
            if (folder.fid == fid) {
                return folder;
            }
        }
        return null;
    }

    private JsonObject folderList(JsonObject body) {
        String employeeNo = string(body, "id");
        JsonArray list = new JsonArray();
        for (Folder folder : folders) {
            if (folder.employeeNo.equals(employeeNo)) {
                int count = 0;
                BigDecimal sum = new BigDecimal("0.00");
                for (JsonObject invoice : invoices.values()) {
                    if (invoice.get("fid").getAsLong() == folder.fid) {
                        count++;
                        sum = sum.add(amount(invoice));
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("fid", folder.fid);
                item.addProperty("invoiceFolderName", folder.invoiceFolderName);
                item.addProperty("countNum", count);
                item.addProperty("sumAmount", sum.toString());
                list.add(item);
            }
        }
        return OaServer.envelope("200", "success", list);
    }

    private boolean nameTaken(String employeeNo, String name, int exceptFid) {
        for (Folder folder : folders) {
            if (folder.employeeNo.equals(employeeNo) && folder.invoiceFolderName.equals(name) && folder.fid != exceptFid) {
                return true;
            }
        }
        return false;
    }

    private JsonObject addFolder(JsonObject body) {
        String employeeNo = string(body, "employeeNo");
        String name = string(body, "invoiceFolderName");
        if (name.isEmpty() || nameTaken(employeeNo, name, -1)) {
            return OaServer.envelope("500", "发票夹名称已存在", null);
        }
        Folder folder = new Folder();
        folder.fid = nextFid++;
        folder.employeeNo = employeeNo;
        folder.invoiceFolderName = name;
        folders.add(folder);
        return OaServer.envelope("200", "添加成功", new JsonPrimitive(folder.fid));
    }

    private JsonObject renameFolder(JsonObject body) {
        Folder folder = folder(Long.parseLong(string(body, "fid")));
        String name = string(body, "invoiceFolderName");
        if (folder == null || !folder.employeeNo.equals(string(body, "employeeNo"))) {
            return OaServer.envelope("500", "发票夹不存在", null);
        }
        if (name.isEmpty() || nameTaken(folder.employeeNo, name, folder.fid)) {
            return OaServer.envelope("500", "发票夹名称已存在", null);
        }
        folder.invoiceFolderName = name;
        return OaServer.envelope("200", "修改成功", null);
    }

    /** Deletes the folder with its invoices; a folder holding a reimbursed invoice stays. */
    private JsonObject deleteFolder(JsonObject body) {
        Folder folder = folder(Long.parseLong(string(body, "id")));
        if (folder == null) {
            return OaServer.envelope("500", "发票夹不存在", null);
        }
        for (JsonObject invoice : invoices.values()) {
            if (invoice.get("fid").getAsLong() == folder.fid && useStatus(invoice) == 1) {
                return OaServer.envelope("invoiceFolder_101", "发票夹中有已报销的发票，不能删除", null);
            }
        }
        invoices.values().removeIf(invoice -> invoice.get("fid").getAsLong() == folder.fid);
        folders.remove(folder);
        return OaServer.envelope("200", "删除成功", null);
    }

    // ---- invoices

    /**
     * Reads the invoice QR codes of the multipart "picture": one invoice, or each one that the
     * image shows. No readable invoice QR: code 500 without data.
     */
    private JsonObject upload(OaServer.Request request, boolean multi) throws IOException {
        byte[] image = part(request, "picture");
        List<JsonObject> read = new ArrayList<>();
        if (image != null) {
            for (String text : qrTexts(image)) {
                JsonObject invoice = invoiceOfQr(text);
                if (invoice != null) {
                    invoice.addProperty("picturePath", server.url() + "personal/invoice/picture/" + UUID.randomUUID() + ".jpg");
                    read.add(invoice);
                }
            }
        }
        if (read.isEmpty()) {
            return OaServer.envelope("500", "未识别到发票", null);
        }
        if (!multi) {
            return OaServer.envelope("200", "识别成功", read.get(0));
        }
        JsonArray list = new JsonArray();
        read.forEach(list::add);
        return OaServer.envelope("200", "识别成功", list);
    }

    /** "01,10,044031900111,12345678,100.00,20240305,check code,crc" to a ReceiptBean, or null. */
    private static JsonObject invoiceOfQr(String text) {
        String[] fields = text.split(",");
        if (fields.length < 7 || !"01".equals(fields[0]) || !fields[5].matches("\\d{8}")) {
            return null;
        }
        String[] kind = KINDS.getOrDefault(fields[1], new String[]{"10900", "可报销其他发票"});
        JsonObject invoice = new JsonObject();
        invoice.addProperty("invoiceType", kind[0]);
        invoice.addProperty("kind", kind[1]);
        invoice.addProperty("code", fields[2]);
        invoice.addProperty("number", fields[3]);
        invoice.addProperty("total", fields[4]);
        invoice.addProperty("billingDate", Integer.parseInt(fields[5].substring(0, 4)) + "年"
                + Integer.parseInt(fields[5].substring(4, 6)) + "月" + Integer.parseInt(fields[5].substring(6)) + "日");
        invoice.addProperty("checkCode", fields[6]);
        invoice.addProperty("useStatus", 0);
        return invoice;
    }

    private JsonObject addInvoiceList(OaState.User user, OaServer.Request request) {
        JsonElement body = request.json();
        List<JsonObject> list = new ArrayList<>();
        if (body != null && body.isJsonArray()) {
            body.getAsJsonArray().forEach(item -> list.add(item.getAsJsonObject()));
        }
        return addInvoices(user, list);
    }

    /**
     * Keeps each invoice in its folder. An invoice already kept (same code and number) is skipped:
     * all skipped is refused, some skipped answers 254 with how many.
     */
    private JsonObject addInvoices(OaState.User user, List<JsonObject> list) {
        for (JsonObject invoice : list) {
            if (!invoice.has("fid") || folder(invoice.get("fid").getAsLong()) == null) {
                return OaServer.envelope("500", "发票夹不存在", null);
            }
        }
        int skipped = 0;
        for (JsonObject invoice : list) {
            if (kept(invoice)) {
                skipped++;
                continue;
            }
            String id = String.valueOf(nextId++);
            invoice.addProperty("id", id);
            invoice.addProperty("useStatus", 0);
            if (!invoice.has("employeeNo")) {
                invoice.addProperty("employeeNo", user.employeeNo);
            }
            invoices.put(id, invoice);
        }
        if (skipped == list.size()) {
            return OaServer.envelope("500", "该发票已存在", null);
        }
        if (skipped > 0) {
            return OaServer.envelope("254", "已添加" + (list.size() - skipped) + "张，" + skipped + "张发票已存在", null);
        }
        return OaServer.envelope("200", "添加成功", null);
    }

    private boolean kept(JsonObject invoice) {
        String code = string(invoice, "code");
        String number = string(invoice, "number");
        if (code.isEmpty() || number.isEmpty()) {
            return false;
        }
        for (JsonObject other : invoices.values()) {
            if (code.equals(string(other, "code")) && number.equals(string(other, "number"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject getInvoice(JsonObject body) {
        JsonObject invoice = invoices.get(string(body, "id"));
        if (invoice == null) {
            return OaServer.envelope("500", "发票不存在", null);
        }
        JsonObject answer = invoice.deepCopy();
        Folder folder = folder(invoice.get("fid").getAsLong());
        answer.addProperty("fname", folder == null ? "" : folder.invoiceFolderName);
        return OaServer.envelope("200", "success", answer);
    }

    private JsonObject updateInvoice(JsonObject body) {
        JsonObject invoice = invoices.get(string(body, "id"));
        if (invoice == null) {
            return OaServer.envelope("500", "发票不存在", null);
        }
        if (useStatus(invoice) == 1) {
            return OaServer.envelope("500", "已报销的发票不能修改", null);
        }
        if (!body.has("fid") || folder(body.get("fid").getAsLong()) == null) {
            return OaServer.envelope("500", "发票夹不存在", null);
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (!"id".equals(field.getKey()) && !"useStatus".equals(field.getKey())) {
                invoice.add(field.getKey(), field.getValue());
            }
        }
        return OaServer.envelope("200", "保存成功", null);
    }

    /** The folder's invoices by month of their photo date, the latest first, with each month's sum. */
    private JsonObject invoicesByMonth(JsonObject body) {
        long fid = body.get("id").getAsLong();
        TreeMap<String, List<JsonObject>> months = new TreeMap<>(java.util.Comparator.reverseOrder());
        for (JsonObject invoice : invoices.values()) {
            if (invoice.get("fid").getAsLong() == fid) {
                String date = string(invoice, "photoDate");
                months.computeIfAbsent(date.length() >= 7 ? date.substring(0, 7) : date, m -> new ArrayList<>()).add(invoice);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> month : months.entrySet()) {
            month.getValue().sort((a, b) -> string(b, "photoDate").compareTo(string(a, "photoDate")));
            BigDecimal sum = new BigDecimal("0.00");
            JsonArray items = new JsonArray();
            for (JsonObject invoice : month.getValue()) {
                sum = sum.add(amount(invoice));
                items.add(invoice);
            }
            JsonObject group = new JsonObject();
            group.addProperty("month", month.getKey());
            group.addProperty("sumAmount", sum.toString());
            group.add("list", items);
            list.add(group);
        }
        return OaServer.envelope("200", "success", list);
    }

    /** Deletes the invoices of ids; reimbursed ones stay, and then the answer says so (invoice_102). */
    private JsonObject deleteInvoices(JsonObject body) {
        int kept = 0;
        for (JsonElement id : body.getAsJsonArray("ids")) {
            JsonObject invoice = invoices.get(id.getAsString());
            if (invoice != null && useStatus(invoice) == 1) {
                kept++;
            } else {
                invoices.remove(id.getAsString());
            }
        }
        if (kept > 0) {
            return OaServer.envelope("invoice_102", kept + "张已报销的发票不能删除", null);
        }
        return OaServer.envelope("200", "删除成功", null);
    }

    private JsonObject transfer(JsonObject body) {
        long fid = body.get("fid").getAsLong();
        if (folder(fid) == null) {
            return OaServer.envelope("500", "发票夹不存在", null);
        }
        for (JsonElement id : body.getAsJsonArray("ids")) {
            JsonObject invoice = invoices.get(id.getAsString());
            if (invoice != null) {
                invoice.addProperty("fid", fid);
            }
        }
        return OaServer.envelope("200", "转移成功", null);
    }

    // ---- business cards

    private JsonObject cardList(OaState.User user, JsonObject body) {
        String keyword = string(body, "keyword");
        JsonArray list = new JsonArray();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject card : cards.values()) {
            if (user.userId.equals(string(card, "ownerId"))
                    && (string(card, "name").contains(keyword) || string(card, "mobile").contains(keyword))) {
                // The user's own card comes first.
                if (user.employeeNo.equals(string(card, "cardUserId"))) {
                    mine.add(0, card);
                } else {
                    mine.add(card);
                }
            }
        }
        for (JsonObject card : mine) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "name", "cardUserId", "companyFullName", "postName", "website", "mobile", "email"}) {
                item.add(field, card.get(field));
            }
            list.add(item);
        }
        return OaServer.envelope("200", "success", list);
    }

    private JsonObject saveCard(OaState.User user, JsonObject body, boolean add) {
        for (String field : new String[]{"name", "mobile"}) {
            if (string(body, field).isEmpty()) {
                return OaServer.envelope("500", "姓名和手机号不能为空", null);
            }
        }
        JsonObject card;
        if (add) {
            card = new JsonObject();
            card.addProperty("id", String.valueOf(nextId++));
            card.addProperty("ownerId", user.userId);
            card.addProperty("cardUserId", string(body, "cardUserId"));
            cards.put(card.get("id").getAsString(), card);
        } else {
            card = cards.get(string(body, "id"));
            if (card == null || !user.userId.equals(string(card, "ownerId"))) {
                return OaServer.envelope("500", "名片不存在", null);
            }
        }
        for (String field : new String[]{"name", "postName", "mobile", "tel", "email", "website", "address",
                "companyFullName", "companyShortName", "postCode"}) {
            card.addProperty(field, string(body, field));
        }
        // An edit without a new picture keeps the old one.
        if (add || !string(body, "cardPicture").isEmpty()) {
            card.addProperty("cardPicture", string(body, "cardPicture"));
        }
        return OaServer.envelope("200", add ? "添加成功" : "保存成功", new JsonPrimitive(card.get("id").getAsString()));
    }

    private JsonObject deleteCard(OaState.User user, String id) {
        JsonObject card = cards.get(id);
        if (card == null || !user.userId.equals(string(card, "ownerId"))) {
            return OaServer.envelope("500", "名片不存在", null);
        }
        cards.remove(id);
        return OaServer.envelope("200", "删除成功", null);
    }

    private JsonObject cardInfo(OaState.User user, String id) {
        JsonObject card = cards.get(id);
        if (card == null || !user.userId.equals(string(card, "ownerId"))) {
            return OaServer.envelope("500", "名片不存在", null);
        }
        JsonObject answer = card.deepCopy();
        answer.remove("ownerId");
        return OaServer.envelope("200", "success", answer);
    }

    /** Keeps nothing but answers the URL that the card picture is known by. */
    private JsonObject uploadCardPicture(OaServer.Request request) throws IOException {
        if (part(request, "picture") == null) {
            return OaServer.envelope("500", "没有上传文件", null);
        }
        return OaServer.envelope("200", "上传成功",
                new JsonPrimitive(server.url() + "ziguang-personal/business/card/picture/" + UUID.randomUUID() + ".jpg"));
    }

    // ---- the OCR domain

    /** The OCR domain's access token for the client credentials. */
    private synchronized JsonElement ocrToken(OaServer.Request request) {
        JsonObject answer = new JsonObject();
        // Only grant_type and a non-empty client_id are checked. client_secret is ignored, whereas
        // Baidu's OCR token endpoint needs the API key and the secret key together.
        if (!"client_credentials".equals(request.query.get("grant_type")) || string(request.query.get("client_id")).isEmpty()) {
            answer.addProperty("error", "invalid_client");
            return answer;
        }
        String token = UUID.randomUUID().toString();
        // Tokens added here are never removed or timed out, so readCard takes them for as long as
        // this object lives. The real service lets a token lapse after the expires_in given below,
        // 2592000 seconds or 30 days.
        ocrTokens.add(token);
        answer.addProperty("accessToken", token);
        answer.addProperty("expires_in", 2592000);
        return answer;
    }

    /**
     * Reads the form's Base64 "image": the vCard in its QR code (FN, TITLE, ORG, TEL, EMAIL, ADR,
     * URL) as the OCR's words_result lists. Nothing read: words_result_num 0.
     */
    private synchronized JsonElement readCard(OaServer.Request request) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("logid", UUID.randomUUID().toString());
        if (!ocrTokens.contains(request.query.get("access_token"))) {
            answer.addProperty("errno", "110");
            answer.addProperty("words_result_num", 0);
            return answer;
        }
        JsonObject words = new JsonObject();
        int count = 0;
        String image = request.form().get("image");
        if (image != null) {
            // Baidu's business card OCR reads the printed text of the card. This stub reads only a
            // QR code whose text begins with BEGIN:VCARD, so a card image without one gives an
            // empty words_result.
            for (String text : qrTexts(Base64.getMimeDecoder().decode(image))) {
                if (!text.startsWith("BEGIN:VCARD")) {
                    continue;
                }
                for (String line : text.split("\r?\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String key = line.substring(0, colon).toUpperCase();
                    String value = line.substring(colon + 1).replace(";", " ").trim();
                    String field = key.equals("FN") ? "NAME" : key.equals("TITLE") ? "TITLE" : key.equals("ORG") ? "COMPANY"
                            : key.startsWith("TEL") && key.contains("CELL") ? "MOBILE" : key.startsWith("TEL") && key.contains("FAX") ? "FAX"
                            : key.startsWith("TEL") ? "TEL" : key.startsWith("EMAIL") ? "EMAIL" : key.startsWith("ADR") ? "ADDR"
                            : key.equals("URL") ? "URL" : null;
                    if (field == null || value.isEmpty()) {
                        continue;
                    }
                    if (!words.has(field)) {
                        words.add(field, new JsonArray());
                    }
                    words.getAsJsonArray(field).add(value);
                    count++;
                }
                // A postcode is the six digits that an address ends in.
                if (words.has("ADDR")) {
                    java.util.regex.Matcher postcode = java.util.regex.Pattern.compile("(\\d{6})$")
                            .matcher(words.getAsJsonArray("ADDR").get(0).getAsString());
                    if (postcode.find()) {
                        JsonArray pc = new JsonArray();
                        pc.add(postcode.group(1));
                        words.add("PC", pc);
                        count++;
                    }
                }
            }
        }
        answer.addProperty("errno", "0");
        answer.addProperty("words_result_num", count);
        answer.add("words_result", words);
        return answer;
    }

    // ---- helpers

    /** The texts of the QR codes that the image shows, none when it is no image or shows none. */
    private static List<String> qrTexts(byte[] bytes) throws IOException {
        List<String> texts = new ArrayList<>();
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            return texts;
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            List<Result> results = new ArrayList<>(List.of(new QRCodeMultiReader().decodeMultiple(bitmap, hints)));
            // Left to right, then top to bottom, as the invoices lie in the picture.
            results.sort((a, b) -> {
                float ay = a.getResultPoints()[0].getY();
                float by = b.getResultPoints()[0].getY();
                return Math.abs(ay - by) > 50 ? Float.compare(ay, by)
                        : Float.compare(a.getResultPoints()[0].getX(), b.getResultPoints()[0].getX());
            });
            for (Result result : results) {
                texts.add(result.getText());
            }
        } catch (NotFoundException none) {
            // no QR code in the picture
        }
        return texts;
    }

    /** The content of the multipart form field of the given name, or null. */
    private static byte[] part(OaServer.Request request, String name) throws IOException {
        try {
            MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(request.body, request.contentType));
            for (int i = 0; i < parts.getCount(); i++) {
                BodyPart part = parts.getBodyPart(i);
                String[] disposition = part.getHeader("Content-Disposition");
                if (disposition != null && disposition[0].contains("name=\"" + name + "\"")) {
                    try (InputStream in = part.getInputStream()) {
                        return in.readAllBytes();
                    }
                }
            }
            return null;
        } catch (javax.mail.MessagingException e) {
            return null;
        }
    }

    private static BigDecimal amount(JsonObject invoice) {
        try {
            return new BigDecimal(string(invoice, "total"));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static int useStatus(JsonObject invoice) {
        return invoice.has("useStatus") ? invoice.get("useStatus").getAsInt() : 0;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String string(String value) {
        return value == null ? "" : value;
    }
}
