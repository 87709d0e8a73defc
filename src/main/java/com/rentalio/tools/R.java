package com.rentalio.tools;

public final class R {
	private R(){}
}
