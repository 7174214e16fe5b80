// Stands in for the GrabOne backend's stored records (users, addresses, orders, coupons, balance records, trades).
package com.ks.grabone.server;

import java.util.HashMap;
import java.util.Map;

/** The records the server replacement keeps in memory; times are Unix seconds, picture paths are served paths. */
final class Model {

	private Model() {
	}

	static final class User {
		int id;
		String phone;
		String nick;
		String face = "";
		String carNumber = "";
		int carType;
		double balance;
		String token;
		String inviteCode;
		long expireTime;
		int invitedBy;
		String clientId = "";
		final Map<Integer, Address> addresses = new HashMap<Integer, Address>();
	}

	static final class Address {
		int type;
		String address;
		String detail;
		String image;
		double lat;
		double lng;
	}

	/** keyType 2 (engineer wash) or 4 (self-wash); status 1 unpaid, 2 paid, 3..10 engineer steps, 11 done, 12 cancelled. */
	static final class Order {
		int id;
		int userId;
		int keyType;
		int status = 1;
		boolean paid;
		String number;
		long createTime;
		long time;
		int carType;
		String carTypeName;
		String carNumber;
		String address;
		double lat;
		double lng;
		double amount;
		int vendorId;
		int couponId;
		double couponPrice;
		boolean useAccount;
		double accountPrice;
		double payAmount;
		int techieId;
		String[] before = new String[6];
		String[] after = new String[10];
		long startTime;
		long finishTime;
		int isVerify;
		double fee;
		boolean evaluated;
		String washCode = "";
		String qrCode = "";
	}

	static final class Coupon {
		int id;
		int userId;
		String name;
		String depict;
		double value;
		int carType;
		boolean used;
	}

	/** type 1 is money in, 2 money out. */
	static final class Income {
		int id;
		int userId;
		long createTime;
		String typeName;
		double price;
		int type;
	}

	/** A payment platform trade: keyType 1 recharge, 2/4 an order, 3 a tip for an order. */
	static final class Trade {
		String no;
		int userId;
		int keyType;
		int orderId;
		double amount;
		boolean paid;
	}
}
