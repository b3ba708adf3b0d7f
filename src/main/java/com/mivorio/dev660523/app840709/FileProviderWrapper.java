package com.mivorio.dev660523.app840709;

import android.support.v4.content.FileProvider;

/**
 * Thin subclass of {@link android.support.v4.content.FileProvider}.
 */
public class FileProviderWrapper extends FileProvider {
}
