package com.kg.v1.search_video

/**
 * The "video" tab of the search results: the same search as the "all" tab, asked for videos only
 * (searchType 2) and reported as page 3.
 */
class SearchVideoFragment : AbsSearchVideoFragment() {

    override val searchType: String
        get() = "2"

    override val page: String
        get() = "3"
}
