// Stands in for the Melvovan API server's song catalogue list, GET api/v1/songs/, paginated with
// absolute `next`/`previous` links as the app follows them.
package com.melvovan.stub

object StubCatalogRoutes {
    /** Songs per page unless the request asks for page_size. */
    const val PAGE_SIZE = 4

    fun register() {
        StubServer.route("GET", "api/v1/songs/") {
            val size = query["page_size"]?.toIntOrNull()?.takeIf { it > 0 } ?: PAGE_SIZE
            val page = query["page"]?.toIntOrNull() ?: 1
            val pages = maxOf(1, (StubData.songs.size + size - 1) / size)
            if (page !in 1..pages) throw StubError(404, "Invalid page.")
            fun link(n: Int) = if (n in 1..pages) "${baseUrl}api/v1/songs/?page=$n&page_size=$size" else null
            mapOf(
                "count" to StubData.songs.size,
                "next" to link(page + 1),
                "previous" to link(page - 1),
                "results" to StubData.songs.drop((page - 1) * size).take(size),
            )
        }
    }
}
