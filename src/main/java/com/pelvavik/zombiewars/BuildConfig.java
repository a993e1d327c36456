package com.pelvavik.zombiewars;

public final class BuildConfig
{
    public final static boolean DEBUG = true;
}
