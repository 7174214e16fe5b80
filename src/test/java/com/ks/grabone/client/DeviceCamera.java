package com.ks.grabone.client;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's camera and media store as a run needs them: external storage mounted, and Robolectric's media store
 * (FakeMediaProvider) answering the "scan_file" call that the platform makes when an app of target SDK below 30 starts
 * the camera with a file:// output (it has no answer of its own, so the start would fail). The camera writes a JPEG to
 * the output the app asked for.
 */
public final class DeviceCamera extends ContentProvider {

	private final ContentProvider media;
	/**
	 * Static, because the registered provider can outlive a test while install resets the flag.
	 */
	private static boolean full;

	private DeviceCamera(ContentProvider media) {
		this.media = media;
	}

	/** Mounts external storage and lets the media store scan files; call once per test. */
	public static void install() {
		full = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentProvider media = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// This avoids wrapping an already installed DeviceCamera when install runs again.
		if (!(media instanceof DeviceCamera)) {
			ProviderInfo info = new ProviderInfo();
			// Registered under the media authority, so every media store uri reaches this
			// provider. Everything except scan_file and inserts while full passes through
			// unchanged.
			info.authority = MediaStore.AUTHORITY;
			DeviceCamera camera = new DeviceCamera(media);
			camera.attachInfo(RuntimeEnvironment.getApplication(), info);
			ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, camera);
		}
	}

	/**
	 * Takes the picture: a w x h JPEG stored as a phone camera stores it, with the EXIF orientation tag (1 upright,
	 * 6 to be turned 90 degrees), at the camera intent's output. Answers the file.
	 */
	public static File shoot(Intent camera, int w, int h, int orientation) throws Exception {
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank image of the requested size; only its dimensions and orientation matter.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] b = jpeg.toByteArray();
		// APP1 "Exif": a little-endian TIFF header and one IFD entry, Orientation (0x0112, SHORT).
		byte[] exif = { (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'I', 'I', 42, 0, 8, 0, 0, 0, 1, 0,
				0x12, 0x01, 3, 0, 1, 0, 0, 0, (byte) orientation, 0, 0, 0, 0, 0, 0, 0 };
		// The camera output folder may not exist yet.
		out.getParentFile().mkdirs();
		FileOutputStream file = new FileOutputStream(out);
		// APP1 goes straight after the two-byte start-of-image marker, before the encoder's own
		// segments.
		file.write(b, 0, 2);
		file.write(exif);
		file.write(b, 2, b.length - 2);
		file.close();
		return out;
	}

	/** A full storage: the media store takes no new picture. */
	public static void fillStorage() {
		full = true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return media.call(method, arg, extras);
		}
		// The scanned file stays where it is; the intent keeps a uri of that file.
		Bundle out = new Bundle();
		// arg is the path of the file to scan.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return media.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return media.getType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A null uri from insert is how the app sees a failed store.
		return full ? null : media.insert(uri, values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return media.delete(uri, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return media.update(uri, values, selection, selectionArgs);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return media.openFile(uri, mode);
	}
}
