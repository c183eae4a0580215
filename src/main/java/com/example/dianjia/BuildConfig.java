package com.example.dianjia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
