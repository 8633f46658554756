package com.misarel.hei.android.update;

import androidx.core.content.FileProvider;

/**
 * The app's file provider (authority "<package>.fileprovider"), which hands downloaded APKs to the
 * installer and shared images to WeChat.
 */
public class HeFileProvider extends FileProvider {
}
