package com.smart.media_encode;

public final class R {
    private R() {
    }
}
