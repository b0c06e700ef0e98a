/*
 * Subclasses FileProvider and adds no behaviour of its own.
 */
package cn.com.solvitro.main;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
