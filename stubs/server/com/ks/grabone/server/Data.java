// Stands in for the GrabOne backend's own tables that the app never writes: car types and prices, engineers,
// vending machines, coupon types and the customer-service phone, read from data.txt beside this file.
package com.ks.grabone.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The shipped data, loaded fresh for each server (engineers' ratings change as users review them). */
final class Data {

	private static final String FILE = "stubs/server/com/ks/grabone/server/data.txt";

	static final class CarType {
		int id;
		String name;
		double price;
		double washPrice;
	}

	static final class Engineer {
		int id;
		String name;
		String phone;
		double rate;
		int count;
		double lat;
		double lng;
	}

	static final class Vendor {
		int id;
		String address;
		double lat;
		double lng;
	}

	static final class CouponType {
		int id;
		String name;
		String depict;
		double value;
		int carType;
	}

	String phone = "";
	final List<CarType> carTypes = new ArrayList<CarType>();
	final List<Engineer> engineers = new ArrayList<Engineer>();
	final List<Vendor> vendors = new ArrayList<Vendor>();
	final List<CouponType> couponTypes = new ArrayList<CouponType>();

	/** Reads FILE relative to the working directory (the project root when Maven runs). */
	static Data load() throws IOException {
		Data d = new Data();
		File f = new File(System.getProperty("user.dir"), FILE);
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] a = line.split("\\|");
			if (a[0].equals("phone")) {
				d.phone = a[1];
			} else if (a[0].equals("cartype")) {
				CarType c = new CarType();
				c.id = Integer.parseInt(a[1]);
				c.name = a[2];
				c.price = Double.parseDouble(a[3]);
				c.washPrice = Double.parseDouble(a[4]);
				d.carTypes.add(c);
			} else if (a[0].equals("engineer")) {
				Engineer e = new Engineer();
				e.id = Integer.parseInt(a[1]);
				e.name = a[2];
				e.phone = a[3];
				e.rate = Double.parseDouble(a[4]);
				e.count = Integer.parseInt(a[5]);
				e.lat = Double.parseDouble(a[6]);
				e.lng = Double.parseDouble(a[7]);
				d.engineers.add(e);
			} else if (a[0].equals("vendor")) {
				Vendor v = new Vendor();
				v.id = Integer.parseInt(a[1]);
				v.address = a[2];
				v.lat = Double.parseDouble(a[3]);
				v.lng = Double.parseDouble(a[4]);
				d.vendors.add(v);
			} else if (a[0].equals("coupon")) {
				CouponType c = new CouponType();
				c.id = Integer.parseInt(a[1]);
				c.name = a[2];
				c.depict = a[3];
				c.value = Double.parseDouble(a[4]);
				c.carType = Integer.parseInt(a[5]);
				d.couponTypes.add(c);
			}
		}
		return d;
	}

	CarType carType(int id) {
		for (CarType c : carTypes) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	Engineer engineer(int id) {
		for (Engineer e : engineers) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	Vendor vendor(int id) {
		for (Vendor v : vendors) {
			if (v.id == id) {
				return v;
			}
		}
		return null;
	}

	CouponType couponType(int id) {
		for (CouponType c : couponTypes) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** Distance in metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
