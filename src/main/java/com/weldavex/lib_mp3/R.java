package com.weldavex.lib_mp3;

public final class R {
    private R() {
    }
}
