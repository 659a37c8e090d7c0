package com.elvezo.util;

import com.elvezo.foundation.util.FileUtils;

/**
 * Another name of foundation.util.FileUtils.
 */
public class FileUtil extends FileUtils {
}
