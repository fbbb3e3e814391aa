/*
 * Kinds of data source; AudioPlayer sets PATH_OR_URL after a successful setDataSource and NONE on
 * reinitialize.
 */
package com.mivorio.dev169314.app165653;

public enum DataSourceType
{
    NONE, FILE_DESCRIPTOR, PATH_OR_URL, CONTENT_URI
}
