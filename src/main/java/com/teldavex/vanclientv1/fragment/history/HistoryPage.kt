package com.teldavex.vanclientv1.fragment.history

/**
 * The list a history page shows: the server's "Recent" (ended) or "Inprogress" orders.
 */
enum class HistoryPage {
    RECENT,
    INPROGRESS
}
