/*
 * Stand-in for CWAC-SafeRoom's SafeHelperFactory (not served by any registry): only the members the
 * app calls. It takes the passphrase from the app's Editable and clears it, but does not encrypt:
 * it hands on to androidx.sqlite's framework helper, so the database is a plain SQLite file.
 */
package com.commonsware.cwac.saferoom;

import android.text.Editable;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {

  public static SafeHelperFactory fromUser(Editable editor) {
    editor.clear();
    return new SafeHelperFactory();
  }

  @Override
  public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
    return new FrameworkSQLiteOpenHelperFactory().create(configuration);
  }
}
