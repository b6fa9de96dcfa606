// Stand-in for the app server's API: the 60 endpoints under /AboutXxx.app/... that the client's
// apiClient classes call. A request is a JSON object: the base keys of BaseService.setBase()
// (appVersion, osType, deviceId, userId) plus the call's keys. A reply is what the matching
// bean/result parser reads: Status by name, detail fields at the top level, lists in Items,
// absent values left out, NO_CONTENT past the last page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubserver.Store.Address;
import stubserver.Store.Article;
import stubserver.Store.Banner;
import stubserver.Store.Channel;
import stubserver.Store.Child;
import stubserver.Store.Comment;
import stubserver.Store.Device;
import stubserver.Store.Fav;
import stubserver.Store.Feedback;
import stubserver.Store.Gift;
import stubserver.Store.Order;
import stubserver.Store.Reply;
import stubserver.Store.Resource;
import stubserver.Store.Topic;
import stubserver.Store.User;

class Api {
    static final String RES = "http://res.appsite.example/";
    /** Calls that need a logged-in user (the client checks login before making them). */
    static final Set<String> LOGIN = new HashSet<>(Arrays.asList("storeArticle", "unStoreArticle", "addArticleComment",
            "delArticleComment", "likeComment", "unLikeComment", "addCommentReply", "delCommentReply", "likeReply",
            "unLikeReply", "feedBack", "getExchangeRecords", "exchangeGift", "getNotices", "downloadResources",
            "getDownloadRecords", "storeTopic", "unStoreTopic", "getUserInfo", "getChildInfo", "saveChildInfo",
            "getStoredInfos", "getUserAddress", "bindMobile", "modifyUserInfo", "batchUnStored", "useAppTime"));
    static final List<String> GRADES = Arrays.asList("PRIMARY", "MIDDLE", "HIGH");
    static final List<String> GENDERS = Arrays.asList("UNKNOWN", "MALE", "FEMALE");

    final Store s;

    Api(Store s) {
        this.s = s;
    }

    /** The keys of one request; absent and JSON null both read as "not given". */
    static class Req {
        final JsonObject jo;

        Req(JsonObject jo) {
            this.jo = jo == null ? new JsonObject() : jo;
        }

        JsonElement get(String k) {
            JsonElement e = jo.get(k);
            return e == null || e.isJsonNull() ? null : e;
        }

        String str(String k) {
            JsonElement e = get(k);
            return e == null ? null : e.getAsString();
        }

        Long lng(String k) {
            try {
                JsonElement e = get(k);
                return e == null ? null : e.getAsLong();
            } catch (RuntimeException x) {
                return null;
            }
        }

        long id(String k) {
            Long l = lng(k);
            return l == null ? 0 : l;
        }

        Integer num(String k) {
            Long l = lng(k);
            return l == null ? null : l.intValue();
        }

        boolean bool(String k) {
            JsonElement e = get(k);
            return e != null && e.isJsonPrimitive() && e.getAsBoolean();
        }

        List<Long> ids(String k) {
            List<Long> out = new ArrayList<>();
            JsonElement e = get(k);
            if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> out.add(x.getAsLong()));
            return out;
        }
    }

    // ---- reply building ----

    static JsonObject st(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = o(kv);
        o.addProperty("Status", "SUCCESS");
        return o;
    }

    /** A JSON object from key/value pairs, leaving out null values and empty arrays. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            JsonElement e = v == null ? null : v instanceof JsonElement ? (JsonElement) v : v instanceof String ? new JsonPrimitive((String) v)
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : Store.GSON.toJsonTree(v);
            if (e == null || e.isJsonNull() || e.isJsonArray() && e.getAsJsonArray().size() == 0) continue;
            o.add((String) kv[i], e);
        }
        return o;
    }

    static JsonArray arr(Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** An unpaged list: NO_CONTENT when empty. */
    static JsonObject items(Stream<JsonObject> items) {
        JsonArray a = arr(items);
        return a.size() == 0 ? st("NO_CONTENT") : ok("Items", a);
    }

    /** One page (pageIndex from 1, pageRecordCount items): NO_CONTENT past the end. */
    static JsonObject page(Stream<JsonObject> items, Req r) {
        int idx = Math.max(1, Objects.requireNonNullElse(r.num("pageIndex"), 1));
        int size = Objects.requireNonNullElse(r.num("pageRecordCount"), 20);
        return items(items.skip((long) (idx - 1) * Math.max(size, 1)).limit(Math.max(size, 1)));
    }

    static String img(String name) {
        return RES + "img/" + name + ".png";
    }

    static String articleUrl(long id) {
        return RES + "article/" + id + ".html";
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    // ---- items ----

    String channelName(long id) {
        Channel c = s.channels.get(id);
        return c == null ? null : c.name;
    }

    int level(Channel c) {
        Channel p = s.channels.get(c.superId);
        return c.superId == 0 || p == null ? 0 : 1 + level(p);
    }

    JsonObject article(Article a) {
        return o("ArticleInfoId", a.id, "BizName", a.biz, "ArticleTitle", a.title, "IconUrl", img("article_" + a.id),
                "RecWords", a.rec, "ArticleUrl", articleUrl(a.id), "ArticleShow", a.show, "IsOriginal", a.original,
                "ReadNum", a.reads, "LikeNum", a.likes, "CommentNum", a.comments, "InsertDate", Store.fmt(a.time),
                "InsertTime", a.time, "ChannelName", channelName(a.channel));
    }

    JsonObject channel(Channel c, boolean num) {
        return o("ChannelInfoId", c.id, "ChannelName", c.name, "ChannelIcon", img("channel_" + c.id), "ChannelDesc", c.desc,
                "ArticleNum", num ? s.articlesOf(c.id, true).size() : null, "ChannelLevel", level(c), "ChannelType", c.type);
    }

    List<Article> topicArticles(Topic t) {
        return s.live().stream().filter(a -> a.topic == t.id).collect(Collectors.toList());
    }

    JsonObject topic(Topic t) {
        return o("TopicInfoId", t.id, "TopicTitle", t.title, "TopicImg", img("topic_" + t.id), "TopicTag", t.tag,
                "ArticleNum", topicArticles(t).size(), "ReadNum", t.reads, "InsertDate", Store.fmt(t.time), "TopicDesc", t.desc);
    }

    JsonObject comment(Comment c, User me) {
        User u = s.users.get(c.user);
        return o("CommentId", c.id, "UserId", c.user, "Nickname", u.nickname, "FaceUrl", u.face, "CommentContent", c.text,
                "LikeNum", c.likes.size(), "IsLike", me != null && c.likes.contains(me.id), "InsertDate", Store.fmt(c.time),
                "Items", arr(c.replies.stream().map(r -> reply(r, me))));
    }

    JsonObject reply(Reply r, User me) {
        User u = s.users.get(r.user);
        return o("CommentReplyId", r.id, "UserId", r.user, "Nickname", u.nickname, "FaceUrl", u.face, "ReplyContent", r.text,
                "LikeNum", r.likes.size(), "IsLike", me != null && r.likes.contains(me.id), "InsertDate", Store.fmt(r.time));
    }

    JsonObject stored(Fav f) {
        if ("TOPIC".equals(f.type)) {
            Topic t = s.topics.get(f.target);
            return o("RecordId", f.id, "StoreType", f.type, "CurrentId", f.target, "CurrentTitle", t.title, "IconUrl", img("topic_" + t.id),
                    "CurrentTag", t.tag, "CurrentDesc", t.desc, "StoredDate", Store.fmt(f.time));
        }
        Article a = s.articles.get(f.target);
        return o("RecordId", f.id, "StoreType", f.type, "CurrentId", f.target, "CurrentTitle", a.title, "IconUrl", img("article_" + a.id),
                "CurrentDesc", a.rec, "CurrentUrl", articleUrl(a.id), "StoredDate", Store.fmt(f.time), "ArticleTime", a.time,
                "ChannelName", channelName(a.channel), "RecWords", a.rec);
    }

    String label(String name) {
        return name == null ? null : s.tagLabels.getOrDefault(name, name);
    }

    JsonObject resource(Resource r) {
        return o("ResourcesInfoId", r.id, "ResourcesName", r.name, "Subject", label(r.subject), "Edition", label(r.edition),
                "Grade", label(r.grade), "Term", label(r.term), "ResourcesType", label(r.type), "ResourcesTag", label(r.tag),
                "OtherTag", r.other == null ? null : Arrays.stream(r.other).map(this::label).toArray(String[]::new),
                "ResourcesCost", r.cost, "DownloadNum", r.downloads, "InsertDate", Store.fmt(r.time), "GradeYear", r.year, "DocType", label(r.doc));
    }

    JsonObject gift(Gift g) {
        return o("PointGiftId", g.id, "GiftName", g.name, "ImgUrl", img("gift_" + g.id), "GiftBrand", g.brand,
                "OriginalPrice", g.price, "PointCost", g.cost);
    }

    // ---- dispatch ----

    JsonObject handle(String path, JsonObject body) {
        Req r = new Req(body);
        String name = path.substring(path.lastIndexOf('/') + 1);
        synchronized (s) {
            Long uid = r.lng("userId"), did = r.lng("deviceId");
            User user = uid == null ? null : s.users.get(uid);
            if (uid != null && user == null || user == null && LOGIN.contains(name)) return st("UNAUTHORIZED");
            String owner = user != null ? "u" + user.id : did != null ? "d" + did : null;
            switch (path) {
                // ---- AboutArticle.app ----
                case "/AboutArticle.app/getArticles": {
                    Channel c = s.channels.get(r.id("channelId"));
                    if (c == null) return st("NOT_FOUND");
                    return page(s.articlesOf(c.id, r.bool("isAll")).stream().map(this::article), r);
                }
                case "/AboutArticle.app/getRecArticles":
                    return page(s.recommended(owner).stream().map(this::article), r);
                case "/AboutArticle.app/searchArticles": {
                    String k = r.str("keys");
                    if (empty(k)) return st("PARAM_ERROR");
                    String key = k.trim().toLowerCase();
                    return page(s.live().stream().filter(a -> (a.title + " " + a.rec + " " + a.biz).toLowerCase().contains(key)).map(this::article), r);
                }
                case "/AboutArticle.app/getArticleDetail": {
                    Article a = s.articles.get(r.id("articleId"));
                    if (a == null || a.deleted) return st("NOT_FOUND");
                    if (owner != null) s.recordRead(owner, a);
                    else a.reads++;
                    Topic t = s.topics.get(a.topic);
                    return ok("ArticleInfoId", a.id, "BizName", a.biz, "ArticleTitle", a.title, "IsOriginal", a.original,
                            "ReadNum", a.reads, "LikeNum", a.likes, "CommentNum", a.comments, "IsStored", s.findFav(user, "ARTICLE", a.id) != null,
                            "IsLike", owner != null && a.likedBy.contains(owner), "InsertDate", Store.fmt(a.time),
                            "TopicInfoId", t == null ? null : t.id, "TopicTitle", t == null ? null : t.title,
                            "ChannelId", a.channel, "ChannelName", channelName(a.channel), "TopWords", a.top, "BottomWords", a.bottom);
                }
                case "/AboutArticle.app/storeArticle": {
                    Article a = s.articles.get(r.id("articleId"));
                    if (a == null) return st("NOT_FOUND");
                    return s.store(user, "ARTICLE", a.id) == null ? st("CONFLICT") : ok();
                }
                case "/AboutArticle.app/unStoreArticle":
                    return s.favourites.remove(s.findFav(user, "ARTICLE", r.id("articleId"))) ? ok() : st("NOT_FOUND");
                case "/AboutArticle.app/likeArticle": {
                    Article a = s.articles.get(r.id("articleId"));
                    if (a == null) return st("NOT_FOUND");
                    if (owner == null) return st("PARAM_ERROR");
                    if (!a.likedBy.add(owner)) return st("CONFLICT");
                    a.likes++;
                    boolean reward = s.rewardOnce(user, "like:" + Store.today(), 2, "每日首次点赞");
                    return ok("DataFlag", reward, "Msg", reward ? "每日首次点赞，奖励2积分" : null);
                }
                case "/AboutArticle.app/unLikeArticle": {
                    Article a = s.articles.get(r.id("articleId"));
                    if (a == null) return st("NOT_FOUND");
                    if (owner == null || !a.likedBy.remove(owner)) return st("STATUS_ERROR");
                    a.likes = Math.max(0, a.likes - 1);
                    return ok();
                }
                case "/AboutArticle.app/getArticleReads":
                    if (owner == null) return st("PARAM_ERROR");
                    return page(s.readsOf(owner).stream().map(rd -> {
                        Article a = s.articles.get(rd.article);
                        return o("ArticleReadRecordId", rd.id, "ArticleId", a.id, "ArticleTitle", a.title, "IconUrl", img("article_" + a.id),
                                "ArticleUrl", articleUrl(a.id), "ArticleDate", Store.fmt(a.time), "ReadDate", Store.fmt(rd.time),
                                "ArticleShow", a.show, "ArticleTime", a.time, "ChannelName", channelName(a.channel), "RecWords", a.rec);
                    }), r);
                case "/AboutArticle.app/alikeArticles": {
                    Article a = s.articles.get(r.id("articleId"));
                    if (a == null) return st("NOT_FOUND");
                    Channel c = s.channels.get(a.channel);
                    long root = c == null || c.superId == 0 ? a.channel : c.superId;
                    return items(s.live().stream().filter(b -> b.id != a.id && (a.topic != 0 && b.topic == a.topic || s.within(b.channel, root)))
                            .limit(6).map(this::article));
                }
                // ---- AboutChannel.app ----
                case "/AboutChannel.app/getChannel": {
                    Long sup = r.lng("superId");
                    String type = r.str("type");
                    boolean num = r.bool("needNum");
                    return items(s.channels.values().stream().filter(c -> (sup == null || c.superId == sup) && (empty(type) || type.equals(c.type)))
                            .map(c -> channel(c, num)));
                }
                case "/AboutChannel.app/subscribeChannel": {
                    if (owner == null) return st("PARAM_ERROR");
                    List<Long> ids = new ArrayList<>(new LinkedHashSet<>(r.ids("channelIds")));
                    if (!s.channels.keySet().containsAll(ids)) return st("PARAM_ERROR");
                    s.subscriptions.put(owner, ids);
                    return ok();
                }
                case "/AboutChannel.app/getSubChannel":
                    return items(s.subscriptionOf(owner).stream().map(s.channels::get).filter(Objects::nonNull).map(c -> channel(c, false)));
                case "/AboutChannel.app/getRecChannel": {
                    List<Long> ids = new ArrayList<>(s.subscriptionOf(owner));
                    Channel area = s.areaChannel(r.str("province"), r.str("city"));
                    if (area != null && !ids.contains(area.id)) ids.add(0, area.id);
                    // Sent even when empty: the tabs then show only the fixed 推荐.
                    return ok("Items", arr(ids.stream().map(s.channels::get).filter(Objects::nonNull).map(c -> channel(c, false))));
                }
                case "/AboutChannel.app/getChannelDetail": {
                    Channel c = s.channels.get(r.id("channelId"));
                    if (c == null) return st("NOT_FOUND");
                    return ok("ChannelInfoId", c.id, "ChannelName", c.name, "ChannelIcon", img("channel_" + c.id), "ChannelDesc", c.desc,
                            "ArticleNum", s.articlesOf(c.id, true).size());
                }
                // ---- AboutComment.app ----
                case "/AboutComment.app/getArticleComments": {
                    long aid = r.id("articleId");
                    if (!s.articles.containsKey(aid)) return st("NOT_FOUND");
                    return page(s.comments.values().stream().filter(c -> c.article == aid).map(c -> comment(c, user)), r);
                }
                case "/AboutComment.app/addArticleComment": {
                    Article a = s.articles.get(r.id("articleId"));
                    if (a == null || a.deleted) return st("NOT_FOUND");
                    if (empty(r.str("content"))) return st("PARAM_ERROR");
                    Comment c = s.addComment(user, a, r.str("content"));
                    boolean reward = s.rewardOnce(user, "comment:" + Store.today(), 2, "每日首次评论");
                    return ok("DataId", c.id, "DataFlag", reward, "Msg", reward ? "每日首次评论，奖励2积分" : null);
                }
                case "/AboutComment.app/delArticleComment": {
                    Comment c = s.comments.get(r.id("commentId"));
                    if (c == null) return st("NOT_FOUND");
                    if (c.user != user.id) return st("STATUS_ERROR");
                    s.comments.remove(c.id);
                    Article a = s.articles.get(c.article);
                    a.comments = Math.max(0, a.comments - 1);
                    return ok();
                }
                case "/AboutComment.app/likeComment": {
                    Comment c = s.comments.get(r.id("commentId"));
                    if (c == null) return st("NOT_FOUND");
                    return s.likeComment(user, c) ? ok() : st("CONFLICT");
                }
                case "/AboutComment.app/unLikeComment": {
                    Comment c = s.comments.get(r.id("commentId"));
                    if (c == null) return st("NOT_FOUND");
                    return c.likes.remove(user.id) ? ok() : st("STATUS_ERROR");
                }
                case "/AboutComment.app/addCommentReply": {
                    Comment c = s.comments.get(r.id("commentId"));
                    if (c == null) return st("NOT_FOUND");
                    if (empty(r.str("content"))) return st("PARAM_ERROR");
                    return ok("DataId", s.addReply(user, c, r.str("content")).id);
                }
                case "/AboutComment.app/delCommentReply":
                case "/AboutComment.app/likeReply":
                case "/AboutComment.app/unLikeReply": {
                    long rid = r.id("replyId");
                    Comment c = s.comments.values().stream().filter(x -> x.replies.stream().anyMatch(y -> y.id == rid)).findFirst().orElse(null);
                    if (c == null) return st("NOT_FOUND");
                    Reply rp = c.replies.stream().filter(y -> y.id == rid).findFirst().get();
                    if (name.equals("likeReply")) {
                        if (!rp.likes.add(user.id)) return st("CONFLICT");
                        s.notice(rp.user, user, "LIKE", user.nickname + " 赞了你的回复", rp.text, c.article);
                        return ok();
                    }
                    if (name.equals("unLikeReply")) return rp.likes.remove(user.id) ? ok() : st("STATUS_ERROR");
                    if (rp.user != user.id) return st("STATUS_ERROR");
                    c.replies.remove(rp);
                    return ok();
                }
                // ---- AboutDevice.app ----
                case "/AboutDevice.app/registerDevice": {
                    String idfa = r.str("idfa");
                    if (empty(idfa)) return st("PARAM_ERROR");
                    Device d = s.deviceByIdfa(idfa);
                    boolean fresh = d == null;
                    if (fresh) {
                        d = new Device();
                        d.id = s.id();
                        d.idfa = idfa;
                        d.time = System.currentTimeMillis();
                        s.devices.put(d.id, d);
                    }
                    d.network = r.str("network");
                    d.isp = r.str("isp");
                    return ok("DataId", d.id, "DataFlag", fresh);
                }
                case "/AboutDevice.app/getAgreement":
                    return ok("Msg", s.urls.get("agreement"));
                case "/AboutDevice.app/privacyPolicy":
                    return ok("Msg", s.urls.get("privacy"));
                case "/AboutDevice.app/aboutUs":
                    return ok("Msg", s.urls.get("about"));
                case "/AboutDevice.app/feedBack": {
                    if (empty(r.str("content"))) return st("PARAM_ERROR");
                    Feedback f = new Feedback();
                    f.id = s.id();
                    f.user = user.id;
                    f.device = did == null ? 0 : did;
                    f.content = r.str("content");
                    f.time = System.currentTimeMillis();
                    s.feedback.add(f);
                    return ok();
                }
                case "/AboutDevice.app/checkVersion": {
                    int sent;
                    try {
                        sent = Integer.parseInt(r.str("appVersion").trim());
                    } catch (RuntimeException e) {
                        return st("PARAM_ERROR");
                    }
                    boolean newer = s.latestVersion > sent;
                    return ok("HasNewVersion", newer, "IsForce", newer ? s.forceUpdate : null, "Content", newer ? s.updateContent : null);
                }
                case "/AboutDevice.app/deviceParams": {
                    Device d = did == null ? null : s.devices.get(did);
                    if (d == null || empty(r.str("params"))) return st("PARAM_ERROR");
                    try {
                        d.params = JsonParser.parseString(r.str("params"));
                    } catch (RuntimeException e) {
                        d.params = new JsonPrimitive(r.str("params"));
                    }
                    return ok();
                }
                // ---- AboutExchange.app ----
                case "/AboutExchange.app/getPointGifts":
                    return page(s.gifts.values().stream().map(this::gift), r);
                case "/AboutExchange.app/getExchangeRecords":
                    return page(s.ordersOf(user.id).stream().map(od -> {
                        Gift g = s.gifts.get(od.gift);
                        return o("ExchangeRecordId", od.id, "SerialNumber", od.serial, "GiftId", g.id, "GiftName", g.name, "ImgUrl", img("gift_" + g.id),
                                "GiftBrand", g.brand, "OriginalPrice", g.price, "PointCost", od.cost, "OrderStatus", od.status, "InsertDate", Store.fmt(od.time));
                    }), r);
                case "/AboutExchange.app/getGiftsDetail": {
                    Gift g = s.gifts.get(r.id("pointGiftId"));
                    if (g == null) return st("NOT_FOUND");
                    return ok("PointGiftId", g.id, "GiftName", g.name, "ImgUrl", img("gift_" + g.id), "GiftBrand", g.brand, "OriginalPrice", g.price,
                            "GiftDesc", g.desc, "PointCost", g.cost, "ExchangeNum", g.exchanged, "InsertDate", Store.fmt(g.time));
                }
                case "/AboutExchange.app/exchangeGift": {
                    Gift g = s.gifts.get(r.id("pointGiftId"));
                    if (g == null) return st("NOT_FOUND");
                    Address ad = new Address();
                    ad.receiver = r.str("receiver");
                    ad.mobile = r.str("mobile");
                    ad.province = r.str("province");
                    ad.city = r.str("city");
                    ad.region = r.str("region");
                    ad.location = r.str("location");
                    if (empty(ad.receiver) || empty(ad.mobile) || empty(ad.province) || empty(ad.location)) return st("PARAM_ERROR");
                    if (user.points < g.cost) return st("NOT_ENOUGH");
                    s.addPoints(user, -g.cost, "兑换" + g.name);
                    Order od = new Order();
                    od.id = s.id();
                    od.serial = Store.serial(od.id);
                    od.user = user.id;
                    od.gift = g.id;
                    od.cost = g.cost;
                    od.address = ad;
                    od.time = System.currentTimeMillis();
                    s.orders.add(0, od);
                    user.address = ad;
                    g.exchanged++;
                    return ok("DataId", od.id);
                }
                // ---- AboutInformation.app ----
                case "/AboutInformation.app/banner": {
                    String pos = r.str("pos");
                    long posId = r.id("posId");
                    // SUCCESS even when none are active: the empty list is what hides the carousel
                    JsonObject reply = ok();
                    reply.add("Items", arr(s.banners.stream().filter(b -> "HOME_PAGE".equals(pos) ? "HOME_PAGE".equals(b.pos)
                            : "CHANNEL".equals(pos) && ("ALL".equals(b.pos) || "CHANNEL".equals(b.pos) && b.posId == posId)).map(this::banner)));
                    return reply;
                }
                // ---- AboutNotice.app ----
                case "/AboutNotice.app/getNotices":
                    return page(s.noticesOf(user.id).stream().map(n -> {
                        User f = s.users.get(n.from);
                        Article a = s.articles.get(n.article);
                        return o("SystemNoticeId", n.id, "NoticeType", n.type, "NoticeTitle", n.title, "NoticeContent", n.content,
                                "Nickname", f.nickname, "FaceUrl", f.face, "ArticleId", a.id, "ArticleTitle", a.title, "IconUrl", img("article_" + a.id),
                                "ArticleUrl", articleUrl(a.id), "IsRead", n.read, "InsertDate", Store.fmt(n.time));
                    }), r);
                // ---- AboutResources.app ----
                case "/AboutResources.app/getResources": {
                    String nm = r.str("name");
                    Integer year = r.num("year"), min = r.num("minCost"), max = r.num("maxCost");
                    return page(s.resources.values().stream().filter(x -> (empty(nm) || x.name.contains(nm.trim()))
                            && is(r, "subject", x.subject) && is(r, "edition", x.edition) && is(r, "grade", x.grade) && is(r, "term", x.term)
                            && is(r, "type", x.type) && is(r, "tag", x.tag) && is(r, "doc", x.doc)
                            && (empty(r.str("other")) || x.other != null && Arrays.asList(x.other).contains(r.str("other")))
                            && (year == null || year.equals(x.year)) && (min == null || x.cost >= min) && (max == null || x.cost <= max))
                            .sorted(Comparator.comparingLong((Resource x) -> x.time).reversed()).map(this::resource), r);
                }
                case "/AboutResources.app/downloadResources": {
                    Resource x = s.resources.get(r.id("resourcesId"));
                    if (x == null) return st("NOT_FOUND");
                    if (!s.downloaded(user, x.id) && x.cost > 0) {
                        if (user.points < x.cost) return st("NOT_ENOUGH");
                        s.addPoints(user, -x.cost, "下载" + x.name);
                    }
                    s.download(user, x);
                    return x.link != null ? ok("DownloadUrl", x.link, "DownloadCode", x.code) : ok("DownloadUrl", RES + "res/" + x.id + "." + x.ext);
                }
                case "/AboutResources.app/getDownloadRecords":
                    return page(s.downloadsOf(user.id).stream().map(d -> o("ResourcesId", d.resource,
                            "ResourcesName", s.resources.get(d.resource).name, "InsertDate", Store.fmt(d.time))), r);
                case "/AboutResources.app/getTags": {
                    JsonObject t = s.tags.deepCopy();
                    t.addProperty("Status", "SUCCESS");
                    return t;
                }
                // ---- AboutTopic.app ----
                case "/AboutTopic.app/getTopics": {
                    Long cur = r.lng("currentId");
                    Integer days = r.num("days");
                    boolean byChannel = "CHANNEL".equals(r.str("pos")) && cur != null;
                    long since = days == null || days <= 0 ? Long.MIN_VALUE : System.currentTimeMillis() - days * Store.DAY;
                    return page(s.topics.values().stream().filter(t -> t.parent == 0 && t.time >= since && (!byChannel || s.within(t.channel, cur)))
                            .sorted(Comparator.comparingInt((Topic t) -> t.reads).reversed()).map(this::topic), r);
                }
                case "/AboutTopic.app/getTopicDetail": {
                    Topic t = s.topics.get(r.id("topicId"));
                    if (t == null) return st("NOT_FOUND");
                    t.reads++;
                    return ok("TopicInfoId", t.id, "TopicTitle", t.title, "TopicImgs", img("topic_" + t.id), "TopicDesc", t.desc, "TopicTag", t.tag,
                            "TopicTemp", t.temp, "ArticleNum", topicArticles(t).size(), "ReadNum", t.reads, "InsertDate", Store.fmt(t.time),
                            "IsStored", s.findFav(user, "TOPIC", t.id) != null);
                }
                case "/AboutTopic.app/getSubTopics": {
                    long tid = r.id("topicId");
                    return page(s.topics.values().stream().filter(t -> t.parent == tid && tid != 0).map(this::topic), r);
                }
                case "/AboutTopic.app/getLikeTopics": {
                    Topic t = s.topics.get(r.id("topicId"));
                    if (t == null) return st("NOT_FOUND");
                    return page(Arrays.stream(t.like).mapToObj(s.topics::get).filter(Objects::nonNull).map(this::topic), r);
                }
                case "/AboutTopic.app/getTopicArticles": {
                    Topic t = s.topics.get(r.id("topicId"));
                    if (t == null) return st("NOT_FOUND");
                    return page(topicArticles(t).stream().map(this::article), r);
                }
                case "/AboutTopic.app/storeTopic": {
                    Topic t = s.topics.get(r.id("topicId"));
                    if (t == null) return st("NOT_FOUND");
                    return s.store(user, "TOPIC", t.id) == null ? st("CONFLICT") : ok();
                }
                case "/AboutTopic.app/unStoreTopic":
                    return s.favourites.remove(s.findFav(user, "TOPIC", r.id("topicId"))) ? ok() : st("NOT_FOUND");
                // ---- AboutUser.app ----
                case "/AboutUser.app/smsCode": {
                    String m = r.str("mobile");
                    if (m == null || !m.matches("1\\d{10}")) return st("PARAM_ERROR");
                    System.out.println("[ServerStub] 短信验证码 " + m + " : " + s.issueSmsCode(m));
                    return ok();
                }
                case "/AboutUser.app/mobileLogin": {
                    String m = r.str("mobile");
                    String refused = s.useSmsCode(m, r.str("code"));
                    if (refused != null) return st(refused);
                    User u = s.userByMobile(m);
                    boolean fresh = u == null;
                    if (fresh) u = s.newUser(m);
                    if (did != null) u.devices.add(did);
                    boolean reward = fresh && s.rewardOnce(u, "register", 10, "注册奖励");
                    return ok("DataId", u.id, "DataFlag", fresh, "Msg", reward ? "注册成功，奖励10积分" : null);
                }
                case "/AboutUser.app/getUserInfo":
                    return ok("UserId", user.id, "Mobile", user.mobile, "Nickname", user.nickname, "FaceUrl", user.face,
                            "Grade", user.grade, "GradeYear", user.gradeYear, "PointsBalance", user.points);
                case "/AboutUser.app/getChildInfo": {
                    Child c = user.child;
                    if (c == null) return user.grade == null ? st("NO_CONTENT") : ok("Grade", user.grade, "GradeYear", user.gradeYear);
                    return ok("Province", c.province, "City", c.city, "Region", c.region, "Location", c.location, "Grade", c.grade,
                            "Gender", c.gender, "Birthday", c.birthday, "GradeYear", c.year);
                }
                case "/AboutUser.app/saveChildInfo": {
                    Child c = new Child();
                    c.province = r.str("province");
                    c.city = r.str("city");
                    c.region = r.str("region");
                    c.location = r.str("location");
                    c.grade = r.str("grade");
                    c.year = r.num("year");
                    c.gender = r.str("gender");
                    c.birthday = r.str("birthday");
                    if (empty(c.province) || c.grade != null && !GRADES.contains(c.grade) || c.gender != null && !GENDERS.contains(c.gender)) {
                        return st("PARAM_ERROR");
                    }
                    user.child = c;
                    if (c.grade != null) {
                        user.grade = c.grade;
                        user.gradeYear = c.year;
                    }
                    boolean reward = s.rewardOnce(user, "child", 10, "完善孩子信息");
                    return ok("DataFlag", reward, "Msg", reward ? "完善孩子信息，奖励10积分" : null);
                }
                case "/AboutUser.app/getStoredInfos":
                    return page(s.favouritesOf(user.id).stream().map(this::stored), r);
                case "/AboutUser.app/getUserAddress": {
                    Address a = user.address;
                    if (a == null) return st("NO_CONTENT");
                    return ok("Receiver", a.receiver, "Mobile", a.mobile, "Province", a.province, "City", a.city, "Region", a.region, "Location", a.location);
                }
                case "/AboutUser.app/bindMobile": {
                    String m = r.str("mobile");
                    String refused = s.useSmsCode(m, r.str("code"));
                    if (refused != null) return st(refused);
                    User other = s.userByMobile(m);
                    if (other != null && other != user) return st("CONFLICT");
                    user.mobile = m;
                    return ok("DataId", user.id);
                }
                case "/AboutUser.app/modifyUserInfo": {
                    String nick = r.str("nickname"), face = r.str("faceUrl");
                    if (nick == null && face == null || nick != null && (empty(nick) || nick.trim().length() > 16)) return st("PARAM_ERROR");
                    List<String> msgs = new ArrayList<>();
                    if (nick != null) {
                        user.nickname = nick.trim();
                        if (s.rewardOnce(user, "nickname", 5, "首次修改昵称")) msgs.add("首次修改昵称，奖励5积分");
                    }
                    if (face != null) {
                        user.face = face;
                        if (s.rewardOnce(user, "face", 5, "首次上传头像")) msgs.add("首次上传头像，奖励5积分");
                    }
                    return ok("DataFlag", !msgs.isEmpty(), "Msg", msgs.isEmpty() ? null : String.join("；", msgs));
                }
                case "/AboutUser.app/batchUnStored": {
                    List<Long> ids = r.ids("recordIds");
                    return s.favourites.removeIf(f -> f.user == user.id && ids.contains(f.id)) ? ok() : st("NOT_FOUND");
                }
                case "/AboutUser.app/openApp": {
                    Device d = did == null ? null : s.devices.get(did);
                    if (d != null) d.opens++;
                    boolean reward = false;
                    if (user != null) {
                        user.opens++;
                        reward = s.rewardOnce(user, "sign:" + Store.today(), 5, "每日签到");
                    }
                    return ok("DataTime", Store.fmt(System.currentTimeMillis() + s.clockOffset), "DataFlag", reward, "Msg", reward ? "每日签到，奖励5积分" : null);
                }
                case "/AboutUser.app/useAppTime": {
                    Integer time = r.num("time");
                    if (time == null) return st("PARAM_ERROR");
                    if (time == 0) return Store.today().equals(s.usageDays.put(user.id, Store.today())) ? st("CONFLICT") : ok();
                    if (time != 30) return st("PARAM_ERROR");
                    s.usageDays.put(user.id, Store.today());
                    return s.rewardOnce(user, "online:" + Store.today(), 10, "在线30分钟")
                            ? ok("DataFlag", true, "Msg", "今日在线满30分钟，奖励10积分") : st("CONFLICT");
                }
                default:
                    return null;
            }
        }
    }

    /** A tag filter: absent or "" (全部) passes everything, otherwise the Name must match. */
    static boolean is(Req r, String key, String value) {
        String v = r.str(key);
        return empty(v) || v.equals(value);
    }

    JsonObject banner(Banner b) {
        String url = "ARTICLE".equals(b.jump) ? articleUrl(b.target) : b.url;
        return o("BannerId", b.id, "Title", b.title, "ImgUrl", img("banner_" + b.id), "JumpType", b.jump, "CurrentUrl", url,
                "CurrentId", b.target == 0 ? null : b.target);
    }
}
