/*
 * Stand-in for the OneAPM BlueWare Android agent (com.blueware.agent.android, a proprietary library that no
 * registry serves). A plain stand-in: no monitoring; each call does the plain Android/Gson call it wraps.
 */
package com.blueware.agent.android.instrumentation;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteInstrumentation {
    public static void execSQL(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }
}
