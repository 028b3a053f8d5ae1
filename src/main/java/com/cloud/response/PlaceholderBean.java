package com.cloud.response;

import java.io.Serializable;

/**
 * Serializable type with no fields; it carries no data of its own.
 */
public final class PlaceholderBean implements Serializable {
}
