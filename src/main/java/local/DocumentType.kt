/*
 * forDocument throws NoSuchElementException when the document's type code matches none of 2, 3 or
 * 4.
 */
package local

import model.MutableDocument

/** The stored document_type; codes equal MutableDocument.documentType. */
enum class DocumentType(@JvmField val code: Int) {
    FOUND_DOCUMENT(2),
    NO_DOCUMENT(3),
    UNKNOWN_DOCUMENT(4);

    companion object {
        @JvmStatic
        fun forDocument(document: MutableDocument): DocumentType = entries.first { it.code == document.documentType }
    }
}
