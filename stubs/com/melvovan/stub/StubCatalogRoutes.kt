// Stands in for the Melvovan API server's song catalogue list, GET api/v1/songs/, paginated with
// absolute `next`/`previous` links as the app follows them.
package com.melvovan.stub

object StubCatalogRoutes {
    /** Songs per page unless the request asks for page_size. */
    const val PAGE_SIZE = 4

    fun register() {
        StubServer.route("GET", "api/v1/songs/") {
            val size = query["page_size"]?.toIntOrNull()?.takeIf { it > 0 } ?: PAGE_SIZE
            paged(StubData.songs, size, "api/v1/songs/", "&page_size=$size")
        }
    }
}
