// Stands in for the GrabOne backend (hosts 203.0.113.1:8082 and 203.0.113.10:8082, one state for both) and, through
// plain methods, for the programs around it: the SMS gateway's outbox, the engineer's app, the payment platforms'
// notices and the operator issuing coupons. The app reaches it through the http.proxyHost/http.proxyPort setting.
package com.ks.grabone.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.ToIntFunction;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ks.grabone.server.Data.CarType;
import com.ks.grabone.server.Data.CouponType;
import com.ks.grabone.server.Data.Engineer;
import com.ks.grabone.server.Data.Vendor;
import com.ks.grabone.server.Model.Address;
import com.ks.grabone.server.Model.Coupon;
import com.ks.grabone.server.Model.Income;
import com.ks.grabone.server.Model.Order;
import com.ks.grabone.server.Model.Trade;
import com.ks.grabone.server.Model.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The app's backend replacement. Requests arrive in absolute form through the proxy setting and are told apart by path. */
public class StubServer implements HttpHandler {

	/** Stored pictures are served under this host, so the app loads them through the proxy too. */
	private static final String HOST = "http://203.0.113.1:8082";
	private static final String WX_APP_ID = "wx5f3d2c1b0a9e8d7c";
	private static final String WX_PARTNER_ID = "1900000109";
	private static final String SIGN_KEY = "grabone-stub-sign-key";
	private static final double NEAR = 10000;
	private static final String[] ADDRESS_NAMES = { "", "家", "公司", "其它" };
	private static final String HELP = "commands: sms <phone> | user <phone> | coupon <phone> <typeId> | order <orderId>"
			+ " | accept <orderId> [techieId] | advance <orderId> | paid [tradeNo] | quit";

	private final HttpServer http;
	private final Data data;
	private final Random random = new Random();
	private final Map<String, String[]> sessions = new HashMap<String, String[]>();
	private final Map<String, String> outbox = new HashMap<String, String>();
	private final List<User> users = new ArrayList<User>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Coupon> coupons = new ArrayList<Coupon>();
	private final List<Income> incomes = new ArrayList<Income>();
	private final Map<String, Trade> trades = new HashMap<String, Trade>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private String lastTradeNo;
	private int fileSeq;
	private boolean log;

	private StubServer() throws IOException {
		data = Data.load();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Starts a server with fresh state on a free loopback port and points the HTTP proxy setting at it. */
	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	private int getPort() {
		return http.getAddress().getPort();
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Request req = new Request(ex);
		String type = "application/json;charset=UTF-8";
		byte[] reply = null;
		try {
			synchronized (this) {
				if (log) {
					System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + req.params.keySet());
				}
				if (path.startsWith("/files/")) {
					reply = files.get(path.substring(7));
					type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				} else {
					Object r = dispatch(path, req);
					reply = r == null ? null : Json.write(r).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		}
		ex.close();
	}

	private Object dispatch(String path, Request r) {
		switch (path) {
		case "/api/public/sms":
			return sms(r);
		case "/api/public/customer":
			return login(r);
		case "/api/public/usertoken":
			User known = byToken(r.s("token"));
			return known == null ? fail("登录已失效，请重新登录", null) : ok("", userInfo(known));
		case "/api/service/index":
			return carTypes();
		case "/api/service/gettechie":
			return engineersNear(r);
		}
		if (!path.startsWith("/api/customer/") && !path.startsWith("/api/pay/")) {
			return null;
		}
		User u = byToken(r.s("token"));
		if (u == null) {
			// These three replies are read for infor even on failure; an infor keeps the msg.
			Object infor = path.endsWith("/vendornear") ? new ArrayList<Object>()
					: path.endsWith("/get_alipaysign") ? Json.obj("alipaysign", "")
							: path.endsWith("/service_shoot") ? Json.obj("shootimage", "") : null;
			return fail("登录已失效，请重新登录", infor);
		}
		switch (path) {
		case "/api/customer/vendornear":
			return vendorsNear(r);
		case "/api/customer/order_status":
			Order active = null;
			for (Order o : orders) {
				if (o.userId == u.id && o.keyType == 2 && o.status >= 2 && o.status <= 10) {
					active = o;
				}
			}
			List<Object> ids = new ArrayList<Object>();
			if (active != null) {
				ids.add(Json.obj("orderId", String.valueOf(active.id)));
			}
			return ok(active == null ? "没有订单" : "", Json.obj("orderStatus", ids));
		case "/api/customer/get_order_details":
			Order detail = order(u, r.i("order_id"));
			return detail == null ? fail("订单不存在", null) : ok("", Json.obj("orderInfo", orderInfo(detail)));
		case "/api/customer/get_orders":
			List<Object> list = new ArrayList<Object>();
			for (Order o : page(ordersOf(u, 2), r, o -> o.id)) {
				list.add(Json.obj("orderId", String.valueOf(o.id), "orderNumber", o.number, "amount", String.valueOf(o.amount),
						"createTime", o.createTime, "orderStatus", String.valueOf(o.status), "carTypename", o.carTypeName));
			}
			return ok("", list);
		case "/api/customer/uservendor":
			List<Object> selfList = new ArrayList<Object>();
			for (Order o : page(ordersOf(u, 4), r, o -> o.id)) {
				selfList.add(selfOrderInfo(o));
			}
			return ok("", selfList);
		case "/api/customer/vendorinfo":
			Order self = order(u, r.i("washid"));
			return self == null || self.keyType != 4 ? fail("订单不存在", null) : ok("", selfOrderInfo(self));
		case "/api/customer/service":
			return launch(u, r, 2);
		case "/api/customer/vendorbuy":
			return launch(u, r, 4);
		case "/api/customer/payorder":
			return updatePay(u, r);
		case "/api/customer/pay":
			Order toPay = order(u, r.i("keyval"));
			if (toPay == null || toPay.status != 1) {
				return fail("订单不存在或已支付", null);
			}
			price(toPay);
			if (toPay.payAmount > 0) {
				return fail("还需支付" + toPay.payAmount + "元", null);
			}
			settle(toPay);
			return ok("支付成功", null);
		case "/api/pay/get_alipaysign":
			return openTrade(u, r, false);
		case "/api/pay/wxpay_sign":
			return openTrade(u, r, true);
		case "/api/customer/cancel":
			return cancel(u, r);
		case "/api/customer/pushorder":
			Order pushed = order(u, r.i("orderid"));
			if (pushed == null) {
				return fail("订单不存在", null);
			}
			return ok(pushed.status == 2 ? "已重新通知附近的技师" : "", Json.obj("type", pushed.status));
		case "/api/customer/viewshoot":
			return viewShoot(u, r);
		case "/api/customer/inspect":
			Order done = order(u, r.i("orderid"));
			if (done == null || done.status != 10) {
				return fail("订单状态已改变", null);
			}
			done.status = 11;
			return ok("验收成功", null);
		case "/api/customer/comment":
			return comment(u, r);
		case "/api/customer/setaddress":
			int type = r.i("type");
			if (type < 1 || type > 3) {
				return fail("地址类型错误", null);
			}
			Address a = new Address();
			a.type = type;
			a.address = r.s("address");
			a.detail = r.s("addressdetail");
			a.image = r.s("imageurl");
			a.lat = r.d("latitude");
			a.lng = r.d("longitude");
			u.addresses.put(type, a);
			return ok("地址保存成功", null);
		case "/api/customer/device":
			u.clientId = r.s("deviceid");
			return ok("", null);
		case "/api/customer/invite":
			return invite(u, r.s("invitecode").trim());
		case "/api/customer/mycoupon":
			return couponList(u, r);
		case "/api/customer/income":
			List<Income> mine = new ArrayList<Income>();
			for (Income i : incomes) {
				if (i.userId == u.id) {
					mine.add(0, i);
				}
			}
			List<Object> records = new ArrayList<Object>();
			for (Income i : page(mine, r, i -> i.id)) {
				records.add(Json.obj("incomeId", i.id, "createTime", i.createTime, "incomeTypename", i.typeName,
						"price", i.price, "incomeType", i.type));
			}
			return ok("", Json.obj("userIncome", records));
		case "/api/customer/saveuser":
			if (r.file != null) {
				u.face = storeUpload(r);
			}
			if (r.params.containsKey("usernick")) {
				u.nick = r.s("usernick");
			}
			if (r.params.containsKey("carnumber")) {
				u.carNumber = r.s("carnumber");
			}
			return ok("保存成功", Json.obj("nickName", u.nick, "carNumber", u.carNumber, "avatar", url(u.face)));
		case "/api/customer/service_shoot":
			if (r.file == null) {
				return fail("请选择图片", Json.obj("shootimage", ""));
			}
			String shot = storeUpload(r);
			return ok("上传成功", Json.obj("shootimage", shot, "name", shot.substring(7)));
		}
		return null;
	}

	// ---- endpoints ----

	private Object sms(Request r) {
		String code = String.format("%06d", random.nextInt(1000000));
		String id = newId();
		sessions.put(id, new String[] { r.s("phone"), code });
		outbox.put(r.s("phone"), code);
		return ok("验证码已发送", Json.obj("sessionid", id));
	}

	private Object login(Request r) {
		String session = r.cookies.get("JSESSIONID");
		String[] sent = session == null ? null : sessions.get(session);
		if (sent == null || !sent[0].equals(r.s("phone"))) {
			return fail("请先获取验证码", null);
		}
		if (!sent[1].equals(r.s("validate"))) {
			return fail("验证码错误", null);
		}
		sessions.remove(session);
		return ok("登录成功", userInfo(register(r.s("phone"))));
	}

	private User register(String phone) {
		User u = byPhone(phone);
		if (u == null) {
			u = new User();
			u.id = users.size() + 1;
			u.phone = phone;
			u.nick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
			u.token = newId();
			u.inviteCode = String.format("GO%04d", u.id);
			u.expireTime = now() + 30 * 86400L;
			users.add(u);
		}
		return u;
	}

	private Map<String, Object> userInfo(User u) {
		List<Object> addresses = new ArrayList<Object>();
		for (int type = 1; type <= 3; type++) {
			Address a = u.addresses.get(type);
			if (a != null) {
				addresses.add(Json.obj("type", a.type, "typeName", ADDRESS_NAMES[type], "address", a.address,
						"addressDetail", a.detail, "imageUrl", url(a.image), "smallImageUrl", url(a.image),
						"imagePath", a.image, "latitude", a.lat, "longitude", a.lng));
			}
		}
		int done = 0;
		for (Order o : orders) {
			if (o.userId == u.id && o.status == 11) {
				done++;
			}
		}
		CarType ct = data.carType(u.carType);
		return Json.obj("userid", u.id, "userNick", u.nick, "realName", "", "userPhone", u.phone, "userFace", url(u.face),
				"carNumber", u.carNumber, "carTypename", ct == null ? "" : ct.name, "carType", u.carType, "province", "",
				"city", "", "section", "", "score", 0.0, "account", u.balance, "userOrder", done, "token", u.token,
				"inviteCode", u.inviteCode, "expireTime", u.expireTime, "address", addresses);
	}

	private Object carTypes() {
		List<Object> list = new ArrayList<Object>();
		for (CarType c : data.carTypes) {
			list.add(Json.obj("typeId", c.id, "price", c.price, "typeName", c.name, "washPrice", c.washPrice));
		}
		return ok("", list);
	}

	private Object engineersNear(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Engineer e : data.engineers) {
			if (Data.distance(r.d("lat"), r.d("lng"), e.lat, e.lng) <= NEAR) {
				list.add(Json.obj("techieid", e.id, "latitude", e.lat, "longitude", e.lng));
			}
		}
		return ok("", list);
	}

	private Object vendorsNear(Request r) {
		final double lat = r.d("lat");
		final double lng = r.d("lng");
		List<Vendor> near = new ArrayList<Vendor>();
		for (Vendor v : data.vendors) {
			if (Data.distance(lat, lng, v.lat, v.lng) <= NEAR) {
				near.add(v);
			}
		}
		Collections.sort(near, (a, b) -> Double.compare(Data.distance(lat, lng, a.lat, a.lng),
				Data.distance(lat, lng, b.lat, b.lng)));
		List<Object> list = new ArrayList<Object>();
		for (Vendor v : near) {
			list.add(Json.obj("vendorId", v.id, "vendorAddress", v.address, "latitude", v.lat, "longitude", v.lng,
					"distance", Math.round(Data.distance(lat, lng, v.lat, v.lng))));
		}
		return near.isEmpty() ? fail("附近没有自助洗车机", list) : ok("", list);
	}

	private Object launch(User u, Request r, int keyType) {
		CarType ct = data.carType(r.i("cartype"));
		Vendor v = data.vendor(r.i("vendorid"));
		if (ct == null) {
			return fail("请选择车型", null);
		}
		if (keyType == 4 && v == null) {
			return fail("请选择自助洗车机", null);
		}
		Order o = new Order();
		o.id = orders.size() + 1;
		o.userId = u.id;
		o.keyType = keyType;
		o.createTime = now();
		o.number = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", o.id);
		o.carType = ct.id;
		o.carTypeName = ct.name;
		o.lat = r.d("lat");
		o.lng = r.d("lng");
		if (keyType == 2) {
			o.carNumber = r.s("carnumber");
			o.time = (long) r.d("datetime");
			o.address = r.s("caraddress");
			o.amount = ct.price;
		} else {
			o.vendorId = v.id;
			o.carNumber = u.carNumber;
			o.time = o.createTime;
			o.address = r.s("address");
			o.amount = ct.washPrice;
		}
		u.carType = ct.id;
		orders.add(o);
		return ok("下单成功", payInfo(o));
	}

	private Object updatePay(User u, Request r) {
		Order o = order(u, r.i("orderid"));
		if (o == null || o.status != 1) {
			return fail("订单不存在或已支付", null);
		}
		Coupon c = coupon(r.i("couponid"));
		String msg = "";
		if (r.i("couponid") != 0 && !usable(u, c, o.carType)) {
			msg = "该优惠券不可用";
			c = null;
		}
		o.couponId = c == null ? 0 : c.id;
		o.useAccount = r.i("useaccount") == 1;
		return ok(msg, payInfo(o));
	}

	/** Prices an unpaid order: the coupon first, then the balance if chosen, the rest to pay. */
	private void price(Order o) {
		Coupon c = coupon(o.couponId);
		o.couponPrice = c == null ? 0 : Math.min(c.value, o.amount);
		double rest = round(o.amount - o.couponPrice);
		o.accountPrice = o.useAccount ? Math.min(user(o.userId).balance, rest) : 0;
		o.payAmount = round(rest - o.accountPrice);
	}

	private Map<String, Object> payInfo(Order o) {
		price(o);
		User u = user(o.userId);
		boolean anyCoupon = false;
		for (Coupon c : coupons) {
			anyCoupon |= usable(u, c, o.carType);
		}
		Coupon c = coupon(o.couponId);
		return Json.obj("orderId", o.id, "orderNumber", o.number, "grabTime", o.time, "carType", o.carType,
				"carTypename", o.carTypeName, "carNumber", o.carNumber, "amount", o.amount, "isCoupon", anyCoupon ? 1 : 0,
				"couponId", o.couponId, "couponTypename", c == null ? "" : c.name, "couponPrice", o.couponPrice,
				"isUseaccount", o.useAccount ? 1 : 0, "accountPrice", o.accountPrice, "account", u.balance,
				"payAmount", o.payAmount, "keyType", o.keyType);
	}

	/** The order is paid: balance and coupon are used up; an engineer order waits (2), a self-wash gets its code. */
	private void settle(Order o) {
		User u = user(o.userId);
		price(o);
		if (o.accountPrice > 0) {
			u.balance = round(u.balance - o.accountPrice);
			income(u, "洗车消费", o.accountPrice, 2);
		}
		Coupon c = coupon(o.couponId);
		if (c != null) {
			c.used = true;
		}
		o.paid = true;
		o.status = 2;
		if (o.keyType == 4) {
			o.washCode = washCode();
			o.qrCode = store("qr" + o.id + ".png", qrPng(o.washCode));
		}
	}

	private Object openTrade(User u, Request r, boolean wx) {
		Trade t = new Trade();
		t.userId = u.id;
		t.keyType = r.i("keytype");
		String subject;
		if (t.keyType == 1) {
			t.amount = r.d("keyval");
			subject = "账户充值";
		} else if (t.keyType == 3) {
			String[] v = r.s("keyval").split("_");
			t.orderId = order(u, Integer.parseInt(v[0])) == null ? 0 : Integer.parseInt(v[0]);
			t.amount = t.orderId == 0 ? 0 : Double.parseDouble(v[1]);
			subject = "技师小费";
		} else {
			Order o = order(u, r.i("keyval"));
			if (o != null && o.status == 1) {
				price(o);
				t.orderId = o.id;
				t.amount = o.payAmount;
			}
			subject = "洗车订单";
		}
		if (t.amount <= 0) {
			return fail("订单不存在或无需支付", wx ? null : Json.obj("alipaysign", ""));
		}
		t.no = String.format("%d%04d", now(), trades.size() + 1);
		trades.put(t.no, t);
		lastTradeNo = t.no;
		if (!wx) {
			String content = "out_trade_no=\"" + t.no + "\"&subject=\"" + subject + "\"&total_fee=\""
					+ String.format("%.2f", t.amount) + "\"";
			return ok("", Json.obj("alipaysign", content + "&sign=\"" + md5(content + SIGN_KEY) + "\"&sign_type=\"MD5\""));
		}
		String nonce = newId();
		String prepay = "wx" + t.no;
		String time = String.valueOf(now());
		String sign = md5("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER_ID
				+ "&prepayid=" + prepay + "&timestamp=" + time + "&key=" + SIGN_KEY).toUpperCase();
		return ok("", Json.obj("appId", WX_APP_ID, "partnerId", WX_PARTNER_ID, "nonceStr", nonce, "prepayId", prepay,
				"package", "Sign=WXPay", "tradeType", "APP", "timeStamp", time, "sign", sign));
	}

	private Object cancel(User u, Request r) {
		Order o = order(u, r.i("orderid"));
		if (o == null || o.status >= 11) {
			return fail("订单已结束，无法取消", null);
		}
		String msg = "订单已取消";
		if (o.status >= 8) {
			msg = "订单已取消，您支付的费用已支付给技师";
		} else if (o.paid) {
			addCoupon(u, "洗车券", "取消订单返还" + o.amount + "元", o.amount, o.carType);
			msg = "订单已取消，您支付的费用已以洗车券的方式返回到您的账户";
		}
		o.status = 12;
		return ok(msg, null);
	}

	private Object viewShoot(User u, Request r) {
		Order o = order(u, r.i("orderid"));
		if (o == null || o.status != 7) {
			return fail("订单状态已改变", null);
		}
		if (r.i("view") == 1) {
			o.status = 8;
			return ok("技师开始为您清洗车辆", null);
		}
		o.status = 6;
		o.isVerify = 1;
		o.before = new String[6];
		return ok("已通知技师重拍", null);
	}

	private Object comment(User u, Request r) {
		Order o = order(u, r.i("orderid"));
		if (o == null || o.status != 11 || o.evaluated) {
			return fail("该订单不能评价", null);
		}
		o.evaluated = true;
		Engineer e = data.engineer(o.techieId);
		e.rate = round((e.rate * e.count + r.i("level")) / (e.count + 1));
		e.count++;
		return ok("评价成功", null);
	}

	private Object invite(User u, String code) {
		User by = null;
		for (User x : users) {
			if (x.inviteCode.equalsIgnoreCase(code)) {
				by = x;
			}
		}
		if (u.invitedBy != 0) {
			return fail("您已经提交过邀请码", null);
		}
		if (by == null) {
			return fail("邀请码不存在", null);
		}
		if (by == u) {
			return fail("不能填写自己的邀请码", null);
		}
		u.invitedBy = by.id;
		return ok("邀请码提交成功", null);
	}

	/** From the menu (cartype 0) every coupon; when paying, the usable ones for that car type. */
	private Object couponList(User u, Request r) {
		int carType = r.i("cartype");
		List<Coupon> mine = new ArrayList<Coupon>();
		for (Coupon c : coupons) {
			if (c.userId == u.id && (carType == 0 || usable(u, c, carType))) {
				mine.add(0, c);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Coupon c : page(mine, r, c -> c.id)) {
			list.add(Json.obj("couponId", String.valueOf(c.id), "couponTypename", c.name, "depict", c.depict,
					"isAvailable", c.used ? "0" : "1"));
		}
		return ok("", list);
	}

	private Map<String, Object> orderInfo(Order o) {
		Engineer e = data.engineer(o.techieId);
		Map<String, Object> m = Json.obj("orderId", o.id, "createTime", o.createTime, "orderNumber", o.number,
				"amount", o.amount, "carTypename", o.carTypeName, "carNumber", o.carNumber, "content", o.address,
				"technicianId", o.techieId, "tecName", e == null ? "" : e.name, "tecFace", "",
				"tecPhone", e == null ? "" : e.phone, "tecEvaluateRate", e == null ? 0.0 : e.rate,
				"tecEvaluateCount", e == null ? 0 : e.count, "grabTime", o.time, "customerPhone", data.phone,
				"isEvaluate", o.evaluated ? 1 : 0, "fee", o.fee, "isVerify", o.isVerify);
		for (int i = 0; i < 6; i++) {
			m.put("startImage" + (i + 1), url(o.before[i]));
		}
		for (int i = 0; i < 10; i++) {
			m.put("finishImage" + (i + 1), url(o.after[i]));
		}
		m.put("startTime", o.startTime);
		m.put("finishTime", o.finishTime);
		m.put("orderStatus", o.status);
		return m;
	}

	private Map<String, Object> selfOrderInfo(Order o) {
		Vendor v = data.vendor(o.vendorId);
		return Json.obj("vendorId", String.valueOf(o.id), "createTime", o.createTime, "washNo", o.number,
				"carType", o.carType, "carTypename", o.carTypeName, "address", o.address, "lat", o.lat, "lng", o.lng,
				"vendorAddress", v.address, "vendorLat", v.lat, "vendorLng", v.lng, "money", String.valueOf(o.amount),
				"washTypename", "自助洗车", "washCode", o.washCode, "vendorQrcode", url(o.qrCode),
				"customerPhone", data.phone, "isEnable", o.status == 2 ? "1" : "0");
	}

	// ---- the other programs: SMS outbox, engineer's app, payment notices, operator ----

	/** The last code the SMS gateway sent to the phone, or null. */
	public synchronized String smsCode(String phone) {
		return outbox.get(phone);
	}

	/** The engineer takes a paid, waiting order (status 2 to 3). */
	public synchronized boolean acceptOrder(int orderId, int techieId) {
		Order o = order(orderId);
		if (o == null || o.keyType != 2 || o.status != 2 || data.engineer(techieId) == null) {
			return false;
		}
		o.techieId = techieId;
		o.status = 3;
		return true;
	}

	/**
	 * The engineer's app moves the order one step (3..10). Reaching 7 attaches the six before photos, reaching 10
	 * the ten after photos. From 7 the client's verdict moves it on. Answers the new status, or 0 if it cannot move.
	 */
	public synchronized int advanceOrder(int orderId) {
		Order o = order(orderId);
		if (o == null || o.status < 3 || o.status >= 10 || o.status == 7) {
			return 0;
		}
		o.status++;
		if (o.status == 7) {
			for (int i = 0; i < 6; i++) {
				o.before[i] = photo(o, "before", i, new Color(70, 110, 160));
			}
			o.startTime = now();
		} else if (o.status == 10) {
			for (int i = 0; i < 10; i++) {
				o.after[i] = photo(o, "after", i, new Color(60, 150, 90));
			}
			o.finishTime = now();
		}
		return o.status;
	}

	/** The trade most recently opened by pay/get_alipaysign or pay/wxpay_sign. */
	public synchronized String lastTradeNo() {
		return lastTradeNo;
	}

	/** The payment platform's notice that a trade was paid: settles the order, tip or recharge it names, once. */
	public synchronized boolean notifyPaid(String tradeNo) {
		Trade t = trades.get(tradeNo);
		if (t == null || t.paid) {
			return false;
		}
		t.paid = true;
		User u = user(t.userId);
		if (t.keyType == 1) {
			u.balance = round(u.balance + t.amount);
			income(u, "账户充值", t.amount, 1);
		} else if (t.keyType == 3) {
			Order o = order(t.orderId);
			o.fee = round(o.fee + t.amount);
		} else if (order(t.orderId).status == 1) {
			settle(order(t.orderId));
		}
		return true;
	}

	/** The operator gives a user a coupon of a type from the data file; answers the coupon id, 0 if unknown. */
	public synchronized int issueCoupon(String phone, int couponTypeId) {
		User u = byPhone(phone);
		CouponType t = data.couponType(couponTypeId);
		return u == null || t == null ? 0 : addCoupon(u, t.name, t.depict, t.value, t.carType).id;
	}

	/** Registers the phone's user as a first login would (if new) and answers its token. */
	public synchronized String addUser(String phone) {
		return register(phone).token;
	}

	// ---- reads for tests ----

	public synchronized String token(String phone) {
		User u = byPhone(phone);
		return u == null ? null : u.token;
	}

	public synchronized String inviteCode(String phone) {
		User u = byPhone(phone);
		return u == null ? null : u.inviteCode;
	}

	/** The phone of the user whose invite code this user gave, or null. */
	public synchronized String invitedBy(String phone) {
		User u = byPhone(phone);
		return u == null || u.invitedBy == 0 ? null : user(u.invitedBy).phone;
	}

	public synchronized String clientId(String phone) {
		User u = byPhone(phone);
		return u == null ? null : u.clientId;
	}

	public synchronized double balance(String phone) {
		User u = byPhone(phone);
		return u == null ? 0 : u.balance;
	}

	/** The user's coupons not yet used. */
	public synchronized int couponCount(String phone) {
		User u = byPhone(phone);
		int n = 0;
		for (Coupon c : coupons) {
			if (u != null && c.userId == u.id && !c.used) {
				n++;
			}
		}
		return n;
	}

	/** The user as public/usertoken answers it (infor), or null. */
	public synchronized String userJson(String phone) {
		User u = byPhone(phone);
		return u == null ? null : Json.write(userInfo(u));
	}

	public synchronized int orderStatus(int orderId) {
		Order o = order(orderId);
		return o == null ? 0 : o.status;
	}

	/** The id of the order created last (engineer or self-wash), 0 if none. */
	public synchronized int lastOrderId() {
		return orders.size();
	}

	/** The order as get_order_details answers it (infor.orderInfo), or null. */
	public synchronized String orderJson(int orderId) {
		Order o = order(orderId);
		return o == null ? null : Json.write(orderInfo(o));
	}

	// ---- helpers ----

	private static Map<String, Object> ok(String msg, Object infor) {
		Map<String, Object> m = Json.obj("success", true, "msg", msg);
		if (infor != null) {
			m.put("infor", infor);
		}
		return m;
	}

	private static Map<String, Object> fail(String msg, Object infor) {
		Map<String, Object> m = ok(msg, infor);
		m.put("success", false);
		return m;
	}

	/** Newest first: the items with an id below startid (all when 0), at most pagesize. */
	private static <T> List<T> page(List<T> newestFirst, Request r, ToIntFunction<T> id) {
		int start = r.i("startid");
		int size = r.i("pagesize") > 0 ? r.i("pagesize") : 20;
		List<T> out = new ArrayList<T>();
		for (T t : newestFirst) {
			if ((start == 0 || id.applyAsInt(t) < start) && out.size() < size) {
				out.add(t);
			}
		}
		return out;
	}

	private List<Order> ordersOf(User u, int keyType) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.userId == u.id && o.keyType == keyType && o.paid) {
				list.add(0, o);
			}
		}
		return list;
	}

	private User byPhone(String phone) {
		for (User u : users) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private User byToken(String token) {
		for (User u : users) {
			if (u.token.equals(token)) {
				return u;
			}
		}
		return null;
	}

	private User user(int id) {
		return users.get(id - 1);
	}

	private Order order(int id) {
		return id < 1 || id > orders.size() ? null : orders.get(id - 1);
	}

	private Order order(User u, int id) {
		Order o = order(id);
		return o == null || o.userId != u.id ? null : o;
	}

	private Coupon coupon(int id) {
		return id < 1 || id > coupons.size() ? null : coupons.get(id - 1);
	}

	private static boolean usable(User u, Coupon c, int carType) {
		return c != null && c.userId == u.id && !c.used && (c.carType == 0 || c.carType == carType);
	}

	private Coupon addCoupon(User u, String name, String depict, double value, int carType) {
		Coupon c = new Coupon();
		c.id = coupons.size() + 1;
		c.userId = u.id;
		c.name = name;
		c.depict = depict;
		c.value = value;
		c.carType = carType;
		coupons.add(c);
		return c;
	}

	private void income(User u, String typeName, double price, int type) {
		Income i = new Income();
		i.id = incomes.size() + 1;
		i.userId = u.id;
		i.createTime = now();
		i.typeName = typeName;
		i.price = price;
		i.type = type;
		incomes.add(i);
	}

	private String washCode() {
		while (true) {
			String code = String.format("%06d", random.nextInt(1000000));
			boolean taken = false;
			for (Order o : orders) {
				taken |= code.equals(o.washCode);
			}
			if (!taken) {
				return code;
			}
		}
	}

	private String storeUpload(Request r) {
		int dot = r.fileName == null ? -1 : r.fileName.lastIndexOf('.');
		return store("u" + (++fileSeq) + (dot < 0 ? ".jpg" : r.fileName.substring(dot).toLowerCase()), r.file);
	}

	/** Keeps a file and answers its served path (/files/name, under HOST). */
	private String store(String name, byte[] bytes) {
		files.put(name, bytes);
		return "/files/" + name;
	}

	private static String url(String path) {
		return path == null || path.isEmpty() ? "" : path.startsWith("/") ? HOST + path : path;
	}

	/** A plain picture standing for an engineer's photo: a coloured field with a mark for its index. */
	private String photo(Order o, String kind, int index, Color color) {
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.WHITE);
		for (int i = 0; i <= index; i++) {
			g.fillRect(20 + i * 28, 190, 20, 30);
		}
		g.dispose();
		return store(kind + o.id + "_" + (++fileSeq) + ".png", png(img));
	}

	private static byte[] qrPng(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			return png(img);
		} catch (WriterException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	// ---- run alone ----

	/** Starts the server and reads console commands (see HELP) until quit; at the end of input it keeps serving. */
	public static void main(String[] args) throws IOException {
		StubServer s = start();
		s.log = true;
		System.out.println("StubServer on 127.0.0.1:" + s.getPort() + " for 203.0.113.1:8082 and 203.0.113.10:8082 (as HTTP proxy)");
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] a = line.trim().split("\\s+");
			if (a[0].equals("quit")) {
				s.stop();
				return;
			}
			try {
				System.out.println(s.command(a));
			} catch (RuntimeException e) {
				System.out.println(HELP);
			}
		}
	}

	private String command(String[] a) {
		switch (a[0]) {
		case "sms":
			return String.valueOf(smsCode(a[1]));
		case "user":
			return userJson(a[1]) + " token=" + token(a[1]) + " clientId=" + clientId(a[1]) + " coupons=" + couponCount(a[1]);
		case "coupon":
			return "coupon " + issueCoupon(a[1], Integer.parseInt(a[2]));
		case "order":
			return orderJson(Integer.parseInt(a[1]));
		case "accept":
			int techie = a.length > 2 ? Integer.parseInt(a[2]) : data.engineers.get(0).id;
			return String.valueOf(acceptOrder(Integer.parseInt(a[1]), techie));
		case "advance":
			return "status " + advanceOrder(Integer.parseInt(a[1]));
		case "paid":
			String no = a.length > 1 ? a[1] : lastTradeNo();
			return no + " " + notifyPaid(no);
		}
		return HELP;
	}
}
