package com.ks.grabone.client.activity;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The host's media provider as the camera job reaches it: scanning the camera's output file, insertImage and the
 * _data column of an image row.
 */
public class HostMediaStore extends ContentProvider {

	private final List<File> files = new ArrayList<File>();

	public static void install() {
		Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
	}

	private Uri add(final File file) {
		files.add(file);
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
		// Writes go straight to the row's file: the platform's file descriptors cannot be closed on this JDK.
		shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
			try {
				return new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
		return uri;
	}

	private File file(Uri uri) {
		return files.get((int) ContentUris.parseId(uri) - 1);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		return out;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return add(new File(getContext().getCacheDir(), "media" + files.size() + ".jpg"));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
		cursor.addRow(new Object[] { file(uri).getPath() });
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
