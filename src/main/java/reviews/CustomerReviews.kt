package reviews

import app.paywall.CustomerReviewItem

/** The customer reviews the new sale dialog pages through; the tree holds no review texts, so there are none. */
val customerReviews: List<CustomerReviewItem> = emptyList()
