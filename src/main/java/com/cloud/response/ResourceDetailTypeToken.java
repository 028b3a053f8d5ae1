/*
 * Gives Gson, through getType, the ResourceDetailResponse type that ResourceDetailResponse.parse
 * decodes into.
 */
package com.cloud.response;

import com.google.gson.reflect.TypeToken;

/**
 * TypeToken subclass that hands Gson the full ResourceDetailResponse type.
 */
final class ResourceDetailTypeToken extends TypeToken<ResourceDetailResponse>
{
    final ResourceDetailResponse owner;

    ResourceDetailTypeToken(ResourceDetailResponse response)
    {
	owner = response;

    }
}
