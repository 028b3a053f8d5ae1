/*
 * Supplies the RecommendListResponse Type for Gson decoding. owner only stores the instance passed
 * in.
 */
package com.cloud.response;

import com.google.gson.reflect.TypeToken;

final class RecommendListTypeToken extends TypeToken<RecommendListResponse> {
	final RecommendListResponse owner;
	RecommendListTypeToken(RecommendListResponse response) {
		super();
		owner = response;
	}
}
