/*
 * Feeds UserConstructor.parseLogin a login JSON and checks what it keeps. A full answer stores the
 * serving address in ServingAddrDb, and the app's onCreate then reloads the login into
 * GrabOneApp.userInfo. An answer missing the token key fails, and the user stays logged out.
 */
package com.ks.grabone.client.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.db.ServingAddrDb;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.ServingAddrInfo;
import com.ks.grabone.client.entry.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class UserConstructorTest {

	private static final String LOGIN = "{\"success\":true,\"msg\":\"ok\",\"infor\":{"
			+ "\"userid\":12,\"userNick\":\"小明\",\"realName\":\"\",\"userPhone\":\"13800000000\","
			+ "\"userFace\":\"\",\"carNumber\":\"鄂A12345\",\"carTypename\":\"轿车\",\"carType\":1,"
			+ "\"province\":\"\",\"city\":\"\",\"section\":\"\",\"score\":0.0,\"account\":100.0,"
			+ "\"userOrder\":3,\"token\":\"TKN\",\"inviteCode\":\"ABC\",\"expireTime\":1500000000,"
			+ "\"address\":[{\"type\":1,\"typeName\":\"家\",\"address\":\"武汉市洪山区\",\"addressDetail\":\"\","
			+ "\"imageUrl\":\"u\",\"smallImageUrl\":\"s\",\"imagePath\":\"p\",\"latitude\":30.5,\"longitude\":114.3}]}}";

	@Test
	public void loginIsStoredAndLoadedAgainOnStart() {
		RequestInfo info = UserConstructor.parseLogin(LOGIN);
		assertTrue(info.isSuccess());
		List<ServingAddrInfo> addrs = new ServingAddrDb().getServingAddrInfos();
		// The first stored address is the one entry of the JSON's address array.
		assertEquals("武汉市洪山区", addrs.get(0).getAddress());

		// A blank user first, so only what onCreate loads from storage can make isLogin true
		// below.
		GrabOneApp.userInfo = new UserInfo();
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(GrabOneApp.userInfo.isLogin());
		assertEquals("TKN", GrabOneApp.userInfo.getToken());
		assertEquals("鄂A12345", GrabOneApp.userInfo.getLicensePlate());
	}

	@Test
	public void missingKeyFailsWithoutStoringTheLogin() {
		// Only the token entry is removed; everything else in the answer is the same as in the
		// successful case.
		RequestInfo info = UserConstructor.parseLogin(LOGIN.replace("\"token\":\"TKN\",", ""));
		assertFalse(info.isSuccess());
		assertFalse(GrabOneApp.userInfo.isLogin());
	}
}
