package com.callator.rnbi;

public final class R { 
	private R(){}
}
