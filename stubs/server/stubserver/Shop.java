package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in backend for tests and the start (not the real server): one merchant's data in memory (profile,
 * members, tags, coupon templates and issued coupons, bills, parameters, member right) and the backend routes
 * that work on it. StubServer holds the lock while a route runs.
 */
class Shop {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final BigDecimal CENT = new BigDecimal("0.01");
    static final List<String> INFO = Arrays.asList("businesstel", "businessname", "account", "businessaddress",
            "businesscontact", "businessprovinceid", "businesscityid", "businesscountyid", "businessindustryid", "businesslogo");
    static final List<String> PROFILE = Arrays.asList("truename", "mobile", "birthtime", "province", "city", "county",
            "address", "meno", "imagepath");

    final String account;
    String password;
    final Map<String, String> info = new LinkedHashMap<>();
    final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    BigDecimal pointrate = BigDecimal.ONE;
    int pointpayMoney = 1;
    String memberright = "";
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Coupon> coupons = new LinkedHashMap<>();
    final List<Issued> issued = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final Map<String, Tag> tags = new LinkedHashMap<>();
    final Set<String> links = new HashSet<>(); // tagguid|memberguid
    private int cardSeq, billSeq;

    static class Member {
        String guid, cardid;
        final Map<String, String> p = new LinkedHashMap<>();
        int sex = 1;
        BigDecimal points = BigDecimal.ZERO;
        boolean deleted;
        LocalDate added = LocalDate.now();
    }

    static class Coupon {
        String guid, content;
        int type, days;
        BigDecimal value, min;
        LocalDate from, to;
        boolean deleted;
    }

    static class Issued {
        String id, member, bill;
        Coupon c;
        LocalDateTime sent;
        LocalDate from, to, usedOn;
    }

    static class Bill {
        String guid, number, member, truename, tagText = "";
        LocalDateTime time;
        BigDecimal total, paidpoint, paidcoupon, realpay, used, earned;
        int paytype;
        List<String> tagguids = new ArrayList<>();
        boolean undo;
    }

    static class Tag {
        String guid, value;
        int type;
        boolean deleted;
    }

    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    Shop(String account, String password) {
        this.account = account;
        this.password = password;
        for (String k : INFO) {
            info.put(k, "");
        }
        info.put("account", account);
        info.put("businessname", account);
        params.put("PaidMoneyMaxRate", "0.5");
        params.put("CouponConsumeMaxRate", "0.5");
        params.put("PersonalWeixinQrPath", "");
        params.put("PersonalAlipayQrPath", "");
    }

    /** One route of this merchant; null when the route is not one of its own. */
    Map<String, Object> api(String key, String arg, Map<String, String> q, String raw) {
        JsonElement body = parse(raw);
        JsonObject o = obj(body);
        String id = arg.isEmpty() ? raw.trim() : arg;
        switch (key) {
            case "usermanage/getdefaultstatistic":
                Map<String, Object> s = new LinkedHashMap<>();
                LocalDate t = LocalDate.now();
                period(s, "daily", t);
                period(s, "weekly", t.with(DayOfWeek.MONDAY));
                period(s, "monthly", t.withDayOfMonth(1));
                return ok(map("businessinfo", info, "statisticinfo", s));
            case "usermanage/edituserinfo":
                check(!"".equals(trim(str(o, "businessname"))), "店铺名称不能为空");
                for (String k : INFO) {
                    if (!k.equals("account") && str(o, k) != null) {
                        info.put(k, str(o, k).trim());
                    }
                }
                return ok("保存成功", "保存成功");
            case "member/querymemberlist":
                List<Object> list = new ArrayList<>();
                for (Member m : members.values()) {
                    if (!m.deleted) {
                        list.add(member(m, null));
                    }
                }
                return ok(list);
            case "member/querymember":
                String money = q.get("money");
                return ok(member(member(id), money == null || money.isEmpty() ? null : dec(money)));
            case "member/edit":
                Member m = member(id);
                check(!"".equals(trim(str(o, "truename"))), "姓名不能为空");
                for (String k : PROFILE) {
                    if (str(o, k) != null) {
                        m.p.put(k, str(o, k).trim());
                    }
                }
                if (o.has("sex")) {
                    m.sex = num(o, "sex");
                }
                return ok("保存成功", member(m, null));
            case "member/delete":
                member(id).deleted = true;
                links.removeIf(l -> l.endsWith("|" + id.toUpperCase(Locale.ROOT)));
                return ok("删除成功", "删除成功");
            case "tag/querytags":
            case "tag/queryrecordtags":
                boolean record = key.equals("tag/queryrecordtags");
                int type = record ? 0 : dec(arg.isEmpty() ? "1" : arg).intValue();
                String rec = record ? member(id).guid : null;
                List<Object> ts = new ArrayList<>();
                for (Tag tag : tags.values()) {
                    if (!tag.deleted && tag.type == type) {
                        ts.add(tag(tag, rec != null && links.contains(tag.guid + "|" + rec) ? rec : null));
                    }
                }
                return ok(ts);
            case "tag/edittags":
                for (JsonElement e : array(body)) {
                    JsonObject it = obj(e);
                    String r = up(str(it, "recordguid")), g = str(it, "tagguid");
                    if (num(it, "tagstatus") == 0) {
                        Tag tag = tagFor(it, num(it, "tagtype"));
                        if (r != null) {
                            links.add(tag.guid + "|" + r);
                        }
                    } else if (num(it, "tagstatus") == 1 && g != null) {
                        if (r != null) {
                            links.remove(g + "|" + r);
                        } else {
                            deleteTag(g);
                        }
                    }
                }
                return ok("保存成功", "保存成功");
            case "ecoupon/querycouponlist":
                List<Object> cs = new ArrayList<>();
                for (Coupon c : coupons.values()) {
                    if (!c.deleted) {
                        cs.add(0, coupon(c));
                    }
                }
                return ok(cs);
            case "ecoupon/querycoupon":
                Coupon one = coupons.get(up(id));
                return ok(one == null || one.deleted ? Collections.emptyList() : Collections.singletonList(coupon(one)));
            case "ecoupon/add":
                return addCoupon(o);
            case "ecoupon/edit":
                Coupon c = coupon(id);
                if (str(o, "content") != null) {
                    c.content = str(o, "content");
                }
                return ok("修改成功", "修改成功");
            case "ecoupon/delete":
                coupon(id).deleted = true;
                return ok("删除成功", "删除成功");
            case "ecoupon/sendcoupon":
                return send(o);
            case "ecoupon/querymembercouponlist":
                String mg = member(id).guid;
                List<Object> is = new ArrayList<>();
                for (Issued i : issued) {
                    if (i.member.equals(mg)) {
                        is.add(0, issued(i));
                    }
                }
                return ok("获取成功", is);
            case "ecoupon/analysis":
                return analysis(coupons.get(up(id)), q.get("currentdays"));
            case "checkout/consume":
                return consume(o);
            case "checkout/revoke":
                return revoke(id);
            case "statistics/consumerecords":
                return records(q, arg.isEmpty() ? null : up(arg));
            case "statistics/consumedetails":
                Bill b = bills.stream().filter(x -> x.guid.equalsIgnoreCase(id)).findFirst()
                        .orElseThrow(() -> new Fail("订单不存在"));
                return ok(map("guid", b.guid, "billnumber", b.number, "operatetime", TIME.format(b.time),
                        "realpay", money(b.realpay), "paytype", b.paytype, "totalmoney", money(b.total),
                        "paidpoint", money(b.paidpoint), "paidcoupon", money(b.paidcoupon), "truename", b.truename,
                        "point", b.earned, "isundo", b.undo, "tags", b.tagText));
            case "statistics/consumestatistic":
                return chart(q);
            case "settings/getparameters":
                List<Object> ps = new ArrayList<>();
                ps.add(map("keyname", "PointPerYuan", "value", param("PointPerYuan")));
                params.forEach((k, v) -> ps.add(map("keyname", k, "value", v)));
                return ok(ps);
            case "settings/getparametervalue":
                return ok(param(id));
            case "settings/editparameter":
                String k = trim(str(o, "keyname")), v = trim(str(o, "value"));
                check(k != null && !k.isEmpty(), "参数名不能为空");
                check(!k.equalsIgnoreCase("PointPerYuan"), "积分抵现比例请在会员权益中设置");
                if (k.toLowerCase(Locale.ROOT).endsWith("maxrate")) {
                    BigDecimal r = dec(v);
                    check(r.signum() >= 0 && r.compareTo(BigDecimal.ONE) <= 0, "参数值不正确");
                }
                params.put(k, v == null ? "" : v);
                return ok("保存成功", "保存成功");
            case "settings/getmemberright":
                return ok(map("pointrate_point", pointrate, "pointpayrate_money", pointpayMoney, "memberright", memberright));
            case "settings/editmemberright":
                BigDecimal pr = dec(str(o, "pointrate_point"));
                int pm = num(o, "pointpayrate_money");
                check(pr.signum() >= 0, "赠送积分不正确");
                check(pm >= 0 && pm < 10000, "积分抵现比例过大");
                pointrate = pr;
                pointpayMoney = pm;
                memberright = str(o, "memberright") == null ? "" : str(o, "memberright");
                return ok("保存成功", "保存成功");
            default:
                return null;
        }
    }

    // ---- members and tags

    Member member(String guid) {
        Member m = guid == null ? null : members.get(guid.trim().toUpperCase(Locale.ROOT));
        check(m != null && !m.deleted, "会员不存在");
        return m;
    }

    Member byMobile(String mobile) {
        return members.values().stream().filter(m -> !m.deleted && mobile.equals(m.p.get("mobile"))).findFirst().orElse(null);
    }

    Member addMember(String name, String mobile, int sex, String birthtime) {
        Member m = new Member();
        m.guid = guid();
        m.cardid = String.format("%s%05d", account.substring(Math.max(0, account.length() - 4)), ++cardSeq);
        for (String k : PROFILE) {
            m.p.put(k, "");
        }
        m.p.put("truename", name);
        m.p.put("mobile", mobile);
        m.p.put("birthtime", birthtime);
        m.sex = sex == 2 ? 2 : 1;
        members.put(m.guid, m);
        return m;
    }

    private Map<String, Object> member(Member m, BigDecimal money) {
        int coupons = 0, count = 0;
        for (Issued i : issued) {
            if (i.member.equals(m.guid) && status(i) == 0 && (money == null || i.c.min.compareTo(money) <= 0)) {
                coupons++;
            }
        }
        for (Bill b : bills) {
            if (m.guid.equals(b.member) && !b.undo) {
                count++;
            }
        }
        List<Object> ts = new ArrayList<>();
        for (Tag t : tags.values()) {
            if (!t.deleted && t.type == 0 && links.contains(t.guid + "|" + m.guid)) {
                ts.add(tag(t, m.guid));
            }
        }
        Map<String, Object> out = map("guid", m.guid, "cardid", m.cardid, "sex", m.sex);
        out.putAll(m.p);
        out.putAll(map("tags", ts, "availablepoint", m.points, "availablecoupon", coupons, "consumecount", count,
                "moneyrate", BigDecimal.ONE, "pointrate", pointrate));
        return out;
    }

    private static Map<String, Object> tag(Tag t, String record) {
        return map("tagguid", t.guid, "tagvalue", t.value, "tagtype", t.type, "tagstatus", -1, "recordguid", record);
    }

    /** The template an uploaded LabelBean names: by guid, else the same text and type, else a new one. */
    private Tag tagFor(JsonObject it, int type) {
        Tag t = tags.get(String.valueOf(str(it, "tagguid")));
        String v = trim(str(it, "tagvalue"));
        if (t == null || t.deleted) {
            t = tags.values().stream().filter(x -> !x.deleted && x.type == type && x.value.equals(v)).findFirst().orElse(null);
        }
        if (t == null) {
            check(v != null && !v.isEmpty(), "标签不能为空");
            t = new Tag();
            t.guid = guid();
            t.value = v;
            t.type = type;
            tags.put(t.guid, t);
        }
        return t;
    }

    private void deleteTag(String guid) {
        Tag t = tags.get(guid);
        if (t != null) {
            t.deleted = true;
        }
        links.removeIf(l -> l.startsWith(guid + "|"));
    }

    // ---- coupons

    private Coupon coupon(String guid) {
        Coupon c = coupons.get(up(guid));
        check(c != null && !c.deleted, "优惠券不存在");
        return c;
    }

    private static String desc(Coupon c) {
        return c.from == null ? "领取后" + c.days + "天内有效" : DAY.format(c.from) + "至" + DAY.format(c.to);
    }

    private static Map<String, Object> coupon(Coupon c) {
        return map("guid", c.guid, "content", c.content, "coupontype", c.type, "durationdays", c.days,
                "couponvalue", c.value, "minconsumevalue", c.min, "startdate", c.from == null ? "" : DAY.format(c.from),
                "enddate", c.to == null ? "" : DAY.format(c.to), "couponstatus", 0, "durationdesc", desc(c));
    }

    private Map<String, Object> issued(Issued i) {
        Map<String, Object> out = coupon(i.c);
        out.putAll(map("couponsendnoteguid", i.id, "startdate", DAY.format(i.from), "enddate", DAY.format(i.to),
                "couponstatus", status(i)));
        return out;
    }

    /** 0 usable, 1 used, 2 expired, 3 not yet valid. */
    private static int status(Issued i) {
        LocalDate t = LocalDate.now();
        return i.bill != null ? 1 : t.isAfter(i.to) ? 2 : t.isBefore(i.from) ? 3 : 0;
    }

    private Map<String, Object> addCoupon(JsonObject o) {
        Coupon c = new Coupon();
        c.value = dec(str(o, "couponvalue"));
        c.min = dec(str(o, "minconsumevalue"));
        check(c.value.signum() > 0 && c.min.signum() > 0, "金额不能为0");
        c.days = num(o, "durationdays");
        if (c.days <= 0) {
            c.days = 0;
            c.from = date(str(o, "startdate"));
            c.to = date(str(o, "enddate"));
            check(c.from != null && c.to != null, "请选择电子券使用日期");
            check(!c.to.isBefore(c.from), "结束时间不能早于开始时间");
        }
        c.guid = guid();
        c.type = num(o, "coupontype");
        c.content = str(o, "content") == null ? "" : str(o, "content");
        coupons.put(c.guid, c);
        return ok("添加成功", c.guid);
    }

    private Map<String, Object> send(JsonObject o) {
        Coupon c = coupon(str(o, "couponguid"));
        int n = num(o, "sendcount");
        check(n > 0, "发送数量不正确");
        Set<Member> ms = new LinkedHashSet<>();
        for (String g : String.valueOf(str(o, "memberguids")).split(",")) {
            if (!g.trim().isEmpty() && !g.equals("null")) {
                ms.add(member(g));
            }
        }
        check(!ms.isEmpty(), "请选择会员");
        LocalDateTime now = LocalDateTime.now();
        check(c.to == null || !c.to.isBefore(now.toLocalDate()), "该优惠券已过期");
        for (Member m : ms) {
            for (int k = 0; k < n; k++) {
                Issued i = new Issued();
                i.id = guid();
                i.c = c;
                i.member = m.guid;
                i.sent = now;
                i.from = c.from == null ? now.toLocalDate() : c.from;
                i.to = c.from == null ? now.toLocalDate().plusDays(c.days - 1) : c.to;
                issued.add(i);
            }
        }
        return ok("发送成功", map("membercount", ms.size(), "sendinfo", String.format("满%s减%s元优惠券 ×%d张",
                plain(c.min), plain(c.value), n), "operatetime", TIME.format(now)));
    }

    private Map<String, Object> analysis(Coupon c, String currentdays) {
        check(c != null, "优惠券不存在");
        int n = Math.max(1, Math.min(366, currentdays == null || currentdays.isEmpty() ? 7 : dec(currentdays).intValue()));
        int sent = 0, used = 0;
        List<Object> days = new ArrayList<>();
        LocalDate t = LocalDate.now();
        for (LocalDate d = t.minusDays(n - 1); !d.isAfter(t); d = d.plusDays(1)) {
            int s = 0, u = 0;
            for (Issued i : issued) {
                if (i.c == c) {
                    s += i.sent.toLocalDate().equals(d) ? 1 : 0;
                    u += d.equals(i.usedOn) ? 1 : 0;
                }
            }
            sent += s;
            used += u;
            days.add(map("operatetime", DAY.format(d), "sendcount", s, "usedcount", u));
        }
        return ok(map("totalsendcount", sent, "totalusedcount", used, "effectiondetails", days));
    }

    // ---- checkout

    BigDecimal pointPerYuan() {
        return pointpayMoney == 0 ? BigDecimal.ZERO
                : new BigDecimal(100).divide(BigDecimal.valueOf(pointpayMoney), 4, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    private String param(String key) {
        return "PointPerYuan".equalsIgnoreCase(key) ? pointPerYuan().toPlainString() : params.getOrDefault(key, "");
    }

    private Map<String, Object> consume(JsonObject o) {
        BigDecimal total = dec(str(o, "totalmoney")), cash = dec(str(o, "paidmoney")), pp = dec(str(o, "paidpoint")),
                pc = dec(str(o, "paidcoupon")), third = dec(str(o, "paidthirdpay"));
        int tp = num(o, "thirdpaytype");
        check(tp == 0 || tp == 5 || tp == 6, "支付方式不正确");
        check(total.signum() >= 0 && cash.signum() >= 0 && pp.signum() >= 0 && pc.signum() >= 0 && third.signum() >= 0, "金额不正确");
        check(cash.add(pp).add(pc).add(third).subtract(total).abs().compareTo(CENT) <= 0, "支付金额与应收金额不符");
        String mg = trim(str(o, "memberguid"));
        Member m = mg == null || mg.isEmpty() ? null : member(mg);
        check(m != null || pp.signum() == 0 && pc.signum() == 0, "非会员不能使用积分或优惠券");
        BigDecimal used = BigDecimal.ZERO;
        if (pp.signum() > 0) {
            check(pointPerYuan().signum() > 0, "积分抵现未开启");
            check(pp.compareTo(total.multiply(dec(param("PaidMoneyMaxRate"))).add(CENT)) <= 0, "积分抵现超出上限");
            BigDecimal need = pp.multiply(pointPerYuan());
            check(need.compareTo(m.points.add(CENT)) <= 0, "积分不足");
            used = need.subtract(new BigDecimal("0.001")).setScale(0, RoundingMode.CEILING).min(m.points).max(BigDecimal.ZERO);
        }
        List<Issued> use = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : array(parse(str(o, "payparams")))) {
            String id = str(obj(e), "CouponSendNoteGuid");
            Issued i = issued.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
            check(i != null && m != null && i.member.equals(m.guid) && status(i) == 0 && i.c.min.compareTo(total) <= 0, "优惠券不可用");
            if (!use.contains(i)) {
                use.add(i);
                sum = sum.add(i.c.value);
            }
        }
        check(pc.compareTo(sum.add(CENT)) <= 0, "优惠券金额不正确");
        check(pc.compareTo(total.multiply(dec(param("CouponConsumeMaxRate"))).add(CENT)) <= 0, "优惠券抵扣超出上限");
        Bill b = new Bill();
        b.time = LocalDateTime.now();
        b.guid = guid();
        b.number = b.time.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++billSeq);
        b.total = total;
        b.paidpoint = pp;
        b.paidcoupon = pc;
        b.realpay = cash.add(third);
        b.paytype = tp == 0 ? -1 : tp;
        b.used = used;
        b.earned = m == null ? BigDecimal.ZERO : total.multiply(pointrate).setScale(0, RoundingMode.FLOOR);
        if (m != null) {
            b.member = m.guid;
            b.truename = m.p.get("truename");
            m.points = m.points.subtract(used).add(b.earned);
        }
        for (Issued i : use) {
            i.bill = b.guid;
            i.usedOn = b.time.toLocalDate();
        }
        List<String> texts = new ArrayList<>();
        for (JsonElement e : array(parse(str(o, "tags")))) {
            JsonObject it = obj(e);
            if (num(it, "tagstatus") == 0) {
                Tag t = tagFor(it, 1);
                if (!b.tagguids.contains(t.guid)) {
                    b.tagguids.add(t.guid);
                    texts.add(t.value);
                }
            } else if (num(it, "tagstatus") == 1 && str(it, "recordguid") == null && str(it, "tagguid") != null) {
                deleteTag(str(it, "tagguid"));
            }
        }
        b.tagText = String.join(",", texts);
        bills.add(b);
        return ok("收款成功", map("billnumber", b.number, "operatetime", TIME.format(b.time),
                "content", "实收￥" + money(b.realpay), "recordguid", b.guid, "point", b.earned.toPlainString()));
    }

    private Map<String, Object> revoke(String number) {
        Bill b = bills.stream().filter(x -> x.number.equals(number)).findFirst().orElseThrow(() -> new Fail("订单不存在"));
        check(!b.undo, "该订单已退单");
        b.undo = true;
        Member m = b.member == null ? null : members.get(b.member);
        if (m != null) {
            m.points = m.points.add(b.used).subtract(b.earned).max(BigDecimal.ZERO);
        }
        for (Issued i : issued) {
            if (b.guid.equals(i.bill)) {
                i.bill = null;
                i.usedOn = null;
            }
        }
        return ok("退单成功", "退单成功");
    }

    // ---- statistics

    /** The home screen's figures since a day: takings of the sales and the members added. */
    private void period(Map<String, Object> s, String name, LocalDate from) {
        List<Bill> l = within(from, LocalDate.now());
        s.put(name + "member", members.values().stream().filter(m -> !m.deleted && !m.added.isBefore(from)).count());
        s.put(name + "money", money(sum(l)));
    }

    private List<Bill> within(LocalDate from, LocalDate to) {
        List<Bill> l = new ArrayList<>();
        for (Bill b : bills) {
            LocalDate d = b.time.toLocalDate();
            if (!b.undo && !d.isBefore(from) && !d.isAfter(to)) {
                l.add(b);
            }
        }
        return l;
    }

    private static BigDecimal sum(List<Bill> l) {
        return l.stream().map(b -> b.realpay).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static LocalDate[] range(Map<String, String> q) {
        LocalDate t = LocalDate.now(), mon = t.with(DayOfWeek.MONDAY), first = t.withDayOfMonth(1);
        switch (q.getOrDefault("dateperiod", "").toLowerCase(Locale.ROOT)) {
            case "currentday": return new LocalDate[]{t, t};
            case "yesterday": return new LocalDate[]{t.minusDays(1), t.minusDays(1)};
            case "currentweek": return new LocalDate[]{mon, mon.plusDays(6)};
            case "lastweek": return new LocalDate[]{mon.minusDays(7), mon.minusDays(1)};
            case "currentmonth": return new LocalDate[]{first, first.plusMonths(1).minusDays(1)};
            case "lastmonth": return new LocalDate[]{first.minusMonths(1), first.minusDays(1)};
            default:
                LocalDate s = date(q.get("startdate")), e = date(q.get("enddate"));
                return s == null || e == null ? null : new LocalDate[]{s, e};
        }
    }

    private static Boolean bool(String s) {
        return "true".equalsIgnoreCase(s) || "1".equals(s) ? Boolean.TRUE : "false".equalsIgnoreCase(s) || "0".equals(s) ? Boolean.FALSE : null;
    }

    /** The bills that the filters match, newest first; [1] = those counted in totals (revoked ones only when asked for). */
    private List<List<Bill>> select(Map<String, String> q, String member) {
        LocalDate[] r = range(q);
        Set<String> pay = split(q.get("paytype")), tg = split(q.get("tags"));
        Boolean undo = bool(q.get("isundo")), mem = bool(q.get("ismember"));
        List<Bill> all = new ArrayList<>(), counted = new ArrayList<>();
        for (Bill b : bills) {
            LocalDate d = b.time.toLocalDate();
            if ((member == null || member.equals(b.member)) && (r == null || !d.isBefore(r[0]) && !d.isAfter(r[1]))
                    && (pay.isEmpty() || pay.contains(String.valueOf(b.paytype))) && (undo == null || undo == b.undo)
                    && (mem == null || mem == (b.member != null)) && (tg.isEmpty() || !Collections.disjoint(tg, b.tagguids))) {
                all.add(0, b);
                if (!b.undo || undo == Boolean.TRUE) {
                    counted.add(0, b);
                }
            }
        }
        return Arrays.asList(all, counted);
    }

    private Map<String, Object> records(Map<String, String> q, String member) {
        List<List<Bill>> sel = select(q, member);
        List<Object> rows = new ArrayList<>();
        for (Bill b : sel.get(0)) {
            rows.add(map("guid", b.guid, "billnumber", b.number, "operatetime", TIME.format(b.time),
                    "realpay", money(b.realpay).toPlainString(), "paytype", String.valueOf(b.paytype),
                    "isundo", String.valueOf(b.undo), "tags", b.tagText));
        }
        return ok(map("totalconsumemoney", money(sum(sel.get(1))).toPlainString(),
                "totalconsumecount", String.valueOf(sel.get(1).size()), "consumerecord", rows));
    }

    private Map<String, Object> chart(Map<String, String> q) {
        List<Bill> counted = select(q, null).get(1);
        LocalDate[] r = range(q);
        if (r == null) {
            LocalDate t = LocalDate.now();
            r = new LocalDate[]{counted.stream().map(b -> b.time.toLocalDate()).min(LocalDate::compareTo).orElse(t), t};
        }
        long days = ChronoUnit.DAYS.between(r[0], r[1]);
        DateTimeFormatter f = DateTimeFormatter.ofPattern(days == 0 ? "HH':00'" : days <= 62 ? "MM-dd" : "yyyy-MM");
        Map<String, BigDecimal> line = new LinkedHashMap<>();
        for (LocalDateTime x = r[0].atStartOfDay(); x.toLocalDate().compareTo(r[1]) <= 0; x = days == 0 ? x.plusHours(1) : x.plusDays(1)) {
            line.putIfAbsent(x.format(f), BigDecimal.ZERO);
        }
        Map<Integer, BigDecimal> pie = new TreeMap<>();
        for (Bill b : counted) {
            line.computeIfPresent(b.time.format(f), (k, v) -> v.add(b.realpay));
            pie.merge(b.paytype, b.realpay, BigDecimal::add);
        }
        List<Object> ld = new ArrayList<>(), pd = new ArrayList<>();
        line.forEach((k, v) -> ld.add(map("operatetime", k, "realpay", money(v))));
        pie.forEach((k, v) -> pd.add(map("paytype", k, "realpay", money(v))));
        return ok(map("totalconsumemoney", money(sum(counted)), "totalconsumecount", BigDecimal.valueOf(counted.size()),
                "linedata", ld, "piedata", pd));
    }

    // ---- helpers

    static Map<String, Object> ok(Object data) {
        return ok("操作成功", data);
    }

    static Map<String, Object> ok(String message, Object data) {
        return map("success", true, "message", message, "data", data);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static void check(boolean ok, String message) {
        if (!ok) {
            throw new Fail(message);
        }
    }

    static String guid() {
        return UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
    }

    static JsonElement parse(String s) {
        try {
            return s == null ? new JsonObject() : JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return new JsonPrimitive(s);
        }
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        return dec(str(o, key)).intValue();
    }

    static BigDecimal dec(String s) {
        try {
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("数字格式不正确");
        }
    }

    static BigDecimal money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP);
    }

    private static String plain(BigDecimal b) {
        return b.stripTrailingZeros().toPlainString();
    }

    static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static String up(String s) {
        return s == null ? null : s.trim().toUpperCase(Locale.ROOT);
    }

    private static Set<String> split(String s) {
        Set<String> out = new HashSet<>();
        for (String p : s == null ? new String[0] : s.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    /** y-m-d, padded or not (a time after it is ignored); null when not a date. */
    static LocalDate date(String s) {
        try {
            String[] p = s.trim().split("[ T]")[0].split("[-/.]");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
