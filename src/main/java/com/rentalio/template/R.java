package com.rentalio.template;

public final class R {
    private R() {
    }
}
