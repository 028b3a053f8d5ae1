package com.cloud.response;

import com.google.gson.reflect.TypeToken;

/**
 * TypeToken subclass that hands Gson the full BatchResponse type.
 */
final class BatchResponseType extends TypeToken<BatchResponse>
{
    final BatchResponse owner;

    BatchResponseType(BatchResponse response)
    {
	owner = response;

    }
}
