package com.weldavex.lib_pen;

public final class R {
    private R() {
    }
}
