package com.cloud.response;

import java.io.Serializable;

// an element of RecommendListResponse.items, filled by Gson
public final class DataItemResponse implements Serializable
{
}
