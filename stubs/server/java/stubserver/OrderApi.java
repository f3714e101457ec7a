// Stand-in for the app's backend: orders, remittance proofs, contract addresses and the region tree.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class OrderApi extends Api {

    static void register(Map<String, Handler> routes) {
        routes.put("/area/getAreaByParentID", r -> {
            List<JsonObject> list = new ArrayList<>();
            String parent = r.p("parentId").isEmpty() ? "0" : r.p("parentId");
            for (JsonObject a : r.store.list("areas")) {
                if (str(a, "parentId").equals(parent)) {
                    list.add(a);
                }
            }
            return ok(arr(list));
        });
        routes.put("/order/save", OrderApi::save);
        routes.put("/order/orderList", OrderApi::orderList);
        routes.put("/order/orderDetail", OrderApi::orderDetail);
        routes.put("/order/cancelOrder", OrderApi::cancel);
        routes.put("/order/uploadProofs", OrderApi::uploadProof);
        routes.put("/order/deleteProofs", OrderApi::deleteProof);
        routes.put("/order/bindContractInfo", OrderApi::bindContract);
        routes.put("/order/prod_order_list", OrderApi::prodOrderList);
        routes.put("/order/editOrder", OrderApi::editOrder);
        routes.put("/contactInformation/save", r -> saveAddress(r, null));
        routes.put("/contactInformation/getList", OrderApi::addressList);
        routes.put("/contactInformation/edit", r -> {
            Store.Address a = r.store.address(r.p("id"));
            return a == null || !a.memberID.equals(r.p("memberID")) ? fail(0, "地址不存在") : saveAddress(r, a);
        });
        routes.put("/contactInformation/delete", r -> {
            Store.Address a = r.store.address(r.p("id"));
            if (a == null || !a.memberID.equals(r.p("memberID"))) {
                return fail(0, "地址不存在");
            }
            r.store.addresses.remove(a);
            return env(1, "删除成功", null);
        });
    }

    static String clientName(Store.Member m) {
        return m == null ? "" : !m.name.isEmpty() ? m.name : !m.nickName.isEmpty() ? m.nickName : m.account;
    }

    /** 2 booked (awaiting remittance), 5 succeeded, 8 failed or cancelled. */
    static int tradeStatus(Store.Order o) {
        return "2".equals(o.orderStatus) ? 5 : "3".equals(o.orderStatus) ? 8 : 2;
    }

    static int documentFlag(Store.Order o) {
        return "2".equals(o.orderStatus) ? 4 : "3".equals(o.orderStatus) ? 0 : o.documentFlag;
    }

    static String documentMsg(int flag) {
        return flag == 1 ? "已申请" : flag == 2 ? "未申请" : flag == 3 ? "已寄出" : flag == 4 ? "已签收" : "";
    }

    static String flagMsg(Store.Order o) {
        return "2".equals(o.orderStatus) ? "交易成功" : "3".equals(o.orderStatus) ? "预约失败" : "预约成功";
    }

    static String remittanceMsg(Store.Order o) {
        return "2".equals(o.orderStatus) ? "已到账" : o.proofs.isEmpty() ? "未打款" : "已上传凭证";
    }

    // a new pending order (status "1"); the same ukFlag books only once.
    static Object save(Req r) {
        Store s = r.store;
        Store.Member m = r.member("clientMemberID");
        JsonObject p = s.product(r.p("productID"));
        if (m == null || p == null) {
            return fail(0, "预约失败");
        }
        if (!"1".equals(str(p, "ifOrder"))) {
            return fail(0, str(p, "noOrderMsg").isEmpty() ? "该产品暂不可预约" : str(p, "noOrderMsg"));
        }
        for (Store.Order o : s.orders) {
            if (!r.p("ukFlag").isEmpty() && r.p("ukFlag").equals(o.ukFlag)) {
                return env(1, "预约成功", null, "orderNumber", o.orderNumber);
            }
        }
        JsonObject sub = null;
        for (com.google.gson.JsonElement e : p.getAsJsonArray("subProducts")) {
            if (str(e.getAsJsonObject(), "id").equals(r.p("subProductID"))) {
                sub = e.getAsJsonObject();
            }
        }
        if (sub == null) {
            return fail(0, "请选择产品期限");
        }
        if (s.find("advisers", "memberID", r.p("finanMemberID")) == null) {
            return fail(0, "请选择理财师");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.p("intentAmount").trim());
        } catch (NumberFormatException e) {
            return fail(0, "请输入预约金额");
        }
        if (!str(sub, "beginningShare").isEmpty() && amount.multiply(new BigDecimal(10000)).compareTo(new BigDecimal(str(sub, "beginningShare"))) < 0) {
            return fail(0, "预约金额低于起投金额");
        }
        Store.Order o = new Store.Order();
        o.id = s.nextId();
        o.orderNumber = "YY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
        o.memberID = m.id;
        o.productID = num(p, "id");
        o.subProductID = parseLong(r.p("subProductID"));
        o.finanMemberID = r.p("finanMemberID");
        o.deadline = r.i("deadline", -1);
        o.intentAmount = amount.stripTrailingZeros().toPlainString();
        o.ukFlag = r.p("ukFlag");
        o.orderTime = Store.now();
        s.orders.add(o);
        return env(1, "预约成功", null, "orderNumber", o.orderNumber);
    }

    /** An order as a row of "my orders" (OrderListModel keys; amounts in 万, as NumberUtil.formatWan takes them). */
    static JsonObject listRow(Store s, Store.Order o) {
        JsonObject p = s.product(String.valueOf(o.productID));
        boolean pending = "1".equals(o.orderStatus);
        int doc = documentFlag(o);
        return obj("id", o.id, "orderNumber", o.orderNumber, "clientName", clientName(s.memberById(o.memberID)),
                "productShortName", str(p, "shortName"), "orderTime", o.orderTime, "investAmount", o.intentAmount,
                "share", "2".equals(o.orderStatus) ? o.intentAmount : "", "payAmount", "2".equals(o.orderStatus) ? o.intentAmount : "",
                "isRemittance", o.proofs.isEmpty() ? "0" : "1", "tradeStatus", tradeStatus(o), "shareTime", o.payTime,
                "orderFlag", parseLong(o.orderStatus), "orderFlagMsg", flagMsg(o), "remittanceFlag", o.proofs.isEmpty() ? 0 : 1,
                "remittanceMsg", remittanceMsg(o), "documentFlag", doc, "documentStatus", String.valueOf(doc),
                "documentStatusMsg", documentMsg(doc), "proofButton", pending ? (o.proofs.isEmpty() ? "上传凭证" : "补充凭证") : "",
                "cancelButton", pending && o.proofs.isEmpty() ? "取消预约" : "", "productID", String.valueOf(o.productID),
                "prompt", pending ? "请在募集结束前完成打款" : "");
    }

    // my orders of one status, newest first, with the three tab counts.
    static Object orderList(Req r) {
        Store s = r.store;
        Store.Member m = r.member("memberID");
        if (m == null) {
            return fail(0, "用户不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        List<Store.Order> mine = s.ordersOf(m.id);
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (mine.get(i).orderStatus.equals(r.p("orderStatus"))) {
                rows.add(listRow(s, mine.get(i)));
            }
        }
        return ok(arr(page(rows, r)), "continueCount", MineApi.count(s, m.id, "1"),
                "successCount", MineApi.count(s, m.id, "2"), "failCount", MineApi.count(s, m.id, "3"));
    }

    static Store.Order memberOrder(Req r, String idKey) {
        Store.Order o = r.store.order(r.p(idKey));
        Store.Member m = r.member("memberID");
        return o == null || m == null || !o.memberID.equals(m.id) ? null : o;
    }

    static final String[] STEPS = {"预约成功", "上传凭证", "合同寄送", "打款确认", "产品成立", "产品结束"};

    // /order/orderDetail
    static Object orderDetail(Req r) {
        Store s = r.store;
        Store.Order o = memberOrder(r, "id");
        if (o == null) {
            return fail(0, "订单不存在");
        }
        JsonObject p = s.product(String.valueOf(o.productID));
        int progress = "2".equals(o.orderStatus) ? (o.endStatus.isEmpty() ? 5 : 6)
                : "3".equals(o.orderStatus) ? 1 : o.documentFlag == 1 ? 3 : o.proofs.isEmpty() ? 1 : 2;
        int doc = documentFlag(o);
        JsonObject d = obj("id", o.id, "orderNumber", o.orderNumber, "prompt", "1".equals(o.orderStatus) ? "请在募集结束前完成打款" : "",
                "orderProgress", progress, "tradeStatus", tradeStatus(o), "isRemittance", o.proofs.isEmpty() ? 0 : 1,
                "orderFlag", parseLong(o.orderStatus), "orderFlagMsg", flagMsg(o), "remittanceFlag", o.proofs.isEmpty() ? 0 : 1,
                "remittanceMsg", remittanceMsg(o), "documentFlag", doc, "documentStatus", String.valueOf(doc),
                "documentStatusMsg", documentMsg(doc), "productStatusMsg", str(p, "sellStatusMsg"),
                "productShortName", str(p, "shortName"), "clientName", clientName(s.memberById(o.memberID)),
                "productSellStatus", str(p, "sellStatus"), "orderStatus", o.orderStatus, "investAmount", o.intentAmount,
                "orderTime", o.orderTime, "share", "2".equals(o.orderStatus) ? o.intentAmount : "",
                "shareTime", o.payTime, "payAmount", "2".equals(o.orderStatus) ? o.intentAmount : "", "payTime", o.payTime,
                "raiseFinishTime", str(p, "raiseEndTime"), "foundDate", str(p, "foundDate"), "refundStatus", "",
                "consultantFeeRadio", str(p, "consultantFeeRadio"), "raiseBankName", str(p, "raiseBankName"),
                "raiseBankAccount", str(p, "raiseBankAccount"), "raiseBankAccountName", str(p, "raiseBankAccountName"),
                "productDocConfig", p.get("docConfig"), "contractInformation", o.contractInformation,
                "productID", String.valueOf(o.productID), "productClassIfyID", str(p, "productClassIfyID"),
                "providerID", str(p, "providerID"), "contactInformationID", o.contactInformationID,
                "contactInformationName", o.contactInformationName, "contactInformationAddress", o.contactInformationAddress,
                "checContactInformationPhonekNum", o.checContactInformationPhonekNum, "orderProofList", o.proofs,
                "contactInformationList", new ArrayList<>());
        try {
            String fee = new BigDecimal(o.intentAmount).multiply(new BigDecimal(str(p, "consultantFeeRadio"))).stripTrailingZeros().toPlainString();
            d.addProperty("commissionShow", "预计顾问费");
            d.addProperty("commissionShowRight", fee + "万");
            d.addProperty("expectConsultantFee", fee);
        } catch (RuntimeException e) {
            d.addProperty("commissionShow", "");
        }
        String[] times = {o.orderTime, o.proofs.isEmpty() ? "" : o.proofs.get(0).proofTime, "", o.payTime, o.payTime, o.endTime};
        for (int i = 0; i < STEPS.length; i++) {
            d.addProperty("progress" + (i + 1), STEPS[i]);
            d.addProperty("progressTime" + (i + 1), i < progress && times[i] != null ? times[i] : "");
        }
        return ok(d);
    }

    // a pending order moves to the failed ones.
    static Object cancel(Req r) {
        Store.Order o = memberOrder(r, "id");
        if (o == null || !"1".equals(o.orderStatus)) {
            return fail(0, "取消失败");
        }
        o.orderStatus = "3";
        o.failTime = Store.now();
        return env(1, "已取消", null);
    }

    // add a proof, or edit one when `id` is given (the picture only when a new one comes).
    static Object uploadProof(Req r) {
        Store s = r.store;
        Store.Order o = null;
        for (Store.Order x : s.orders) {
            if (x.orderNumber.equals(r.p("orderNumber")) && x.memberID.equals(r.p("memberID"))) {
                o = x;
            }
        }
        if (o == null || !"1".equals(o.orderStatus)) {
            return fail(0, "订单不存在或不可上传凭证");
        }
        Store.Proof proof = null;
        if (!r.p("id").isEmpty()) {
            for (Store.Proof x : o.proofs) {
                if (x.id.equals(r.p("id"))) {
                    proof = x;
                }
            }
            if (proof == null || "1".equals(proof.comfirm)) {
                return fail(0, "凭证不可修改");
            }
        }
        Store.Upload u = r.files.get("proofFiles");
        if (proof == null && (u == null || u.bytes.length == 0)) {
            return fail(0, "请选择凭证图片");
        }
        if (proof == null) {
            proof = new Store.Proof();
            proof.id = s.nextId();
            proof.orderNumber = o.orderNumber;
            o.proofs.add(proof);
        }
        proof.proofAmount = r.p("proofAmount");
        proof.proofTime = r.p("proofTime");
        proof.comfirm = "";
        if (u != null && u.bytes.length > 0) {
            proof.proofFileUrl = MineApi.keep(s, u, "proof", o.orderNumber);
        }
        JsonObject saved = obj("proofFileUrl", proof.proofFileUrl, "proofStatus", 0, "proofAmount", proof.proofAmount,
                "proofTime", proof.proofTime, "comfirm", proof.comfirm);
        return env(1, "上传成功", null, "orderProofs", saved);
    }

    static Object deleteProof(Req r) {
        for (Store.Order o : r.store.orders) {
            for (Store.Proof p : o.proofs) {
                if (p.id.equals(r.p("id"))) {
                    if ("1".equals(p.comfirm)) {
                        return fail(0, "已确认的凭证不可删除");
                    }
                    o.proofs.remove(p);
                    return env(1, "删除成功", null);
                }
            }
        }
        return fail(0, "凭证不存在");
    }

    static String fullAddress(Store.Address a) {
        return a.province + a.city + a.district + a.address;
    }

    // the chosen address receives the contract papers.
    static Object bindContract(Req r) {
        Store.Order o = memberOrder(r, "orderID");
        Store.Address a = r.store.address(r.p("id"));
        if (o == null || a == null || !a.memberID.equals(o.memberID)) {
            return fail(0, "操作失败");
        }
        o.contactInformationID = a.id;
        o.contactInformationName = a.name;
        o.contactInformationAddress = fullAddress(a);
        o.checContactInformationPhonekNum = a.phone;
        o.contractInformation = a;
        o.documentFlag = 1;
        return env(1, "操作成功", null);
    }

    static Object editOrder(Req r) {
        Store.Order o = r.store.order(r.p("id"));
        if (o == null || r.p("contactInformationName").trim().isEmpty()) {
            return fail(0, "修改失败");
        }
        o.contactInformationName = r.p("contactInformationName").trim();
        o.contactInformationAddress = r.p("contactInformationAddress").trim();
        o.checContactInformationPhonekNum = r.p("checContactInformationPhonekNum").trim();
        o.documentFlag = 1;
        return env(1, "修改成功", null);
    }

    // 1 pending, 2 failed (ProductListModel rows); 3 cleared, 4 redeemed (OrderModel rows).
    static Object prodOrderList(Req r) {
        Store s = r.store;
        Store.Member m = r.member("memberID");
        List<JsonObject> rows = new ArrayList<>();
        String type = r.p("type");
        if (m != null) {
            List<Store.Order> mine = s.ordersOf(m.id);
            for (int i = mine.size() - 1; i >= 0; i--) {
                Store.Order o = mine.get(i);
                JsonObject p = s.product(String.valueOf(o.productID));
                if (("1".equals(type) && "1".equals(o.orderStatus)) || ("2".equals(type) && "3".equals(o.orderStatus))) {
                    JsonObject row = ProductApi.row(s, p, m);
                    row.addProperty("orderID", o.id);
                    row.addProperty("orderStatus", "1".equals(o.orderStatus) ? "1" : "4");
                    row.addProperty("intentData", o.orderTime);
                    row.addProperty("orderAmount", o.intentAmount);
                    row.addProperty("playAmount", o.intentAmount);
                    row.addProperty("allotAmount", "");
                    row.addProperty("orderTime", o.orderTime);
                    rows.add(row);
                } else if (("3".equals(type) || "4".equals(type)) && "2".equals(o.orderStatus) && type.equals(o.endStatus)) {
                    JsonObject row = pick(p, "id", "name", "shortName", "isSelf", "profitType", "beginningShare", "minTotalShare",
                            "maxTotalShare", "minProfitRatio", "maxProfitRatio", "preSurplus", "providerID", "deadlineDataType",
                            "deadlineType", "minDeadline", "maxDeadline", "proDeadline", "sellStatusSort", "remainDays",
                            "profitRatioInf", "productClassIfyID");
                    row.addProperty("playAmount", o.intentAmount);
                    row.addProperty("foundTime", str(p, "foundDate"));
                    row.addProperty("redeemTime", o.endTime);
                    row.addProperty("exposeTime", o.endTime);
                    row.addProperty("categoryName", str(ProductApi.category(s, p), "name"));
                    rows.add(row);
                }
            }
        }
        return ok(arr(page(rows, r)));
    }

    // /contactInformation/save (a == null) and /contactInformation/edit: region fields left empty keep their stored values; isDefault=1 clears the others.
    static Object saveAddress(Req r, Store.Address a) {
        Store s = r.store;
        Store.Member m = r.member("memberID");
        if (m == null) {
            return fail(0, "用户不存在");
        }
        if (a == null) {
            if (r.p("name").trim().isEmpty() || r.p("phone").trim().isEmpty() || r.p("address").trim().isEmpty()) {
                return fail(0, "请填写完整的收件信息");
            }
            a = new Store.Address();
            a.id = s.nextId();
            a.memberID = m.id;
            s.addresses.add(a);
        }
        String[] keys = {"name", "phone", "address", "province", "provinceCode", "city", "cityCode", "district", "districtCode"};
        for (String k : keys) {
            String v = r.p(k).trim();
            if (v.isEmpty()) {
                continue;
            }
            switch (k) {
                case "name": a.name = v; break;
                case "phone": a.phone = v; break;
                case "address": a.address = v; break;
                case "province": a.province = v; break;
                case "provinceCode": a.provinceCode = v; break;
                case "city": a.city = v; break;
                case "cityCode": a.cityCode = v; break;
                case "district": a.district = v; break;
                default: a.districtCode = v; break;
            }
        }
        if (!r.p("isDefault").isEmpty()) {
            a.isDefault = r.i("isDefault", 0) == 1 ? 1 : 0;
        }
        if (a.isDefault == 1) {
            for (Store.Address x : s.addresses) {
                if (x != a && x.memberID.equals(m.id)) {
                    x.isDefault = 0;
                }
            }
        }
        return env(1, "保存成功", null);
    }

    // the member's addresses, the default first.
    static Object addressList(Req r) {
        Store.Member m = r.member("memberID");
        List<Store.Address> list = new ArrayList<>();
        for (Store.Address a : r.store.addresses) {
            if (m != null && a.memberID.equals(m.id)) {
                list.add(a.isDefault == 1 ? 0 : list.size(), a);
            }
        }
        return ok(arr(list));
    }
}
