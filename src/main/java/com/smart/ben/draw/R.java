package com.smart.ben.draw;

public final class R {
    private R() {
    }
}
