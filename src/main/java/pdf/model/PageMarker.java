/*
 * Declares an empty class that has no fields or methods.
 */
package pdf.model;

public class PageMarker {
}
