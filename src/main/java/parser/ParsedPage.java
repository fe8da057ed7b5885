package parser;

/**
 * The readable part of a web page: its title and the article text, paragraphs split by a blank
 * line.
 */
public final class ParsedPage {
    private final String title;
    private final String text;

    public ParsedPage(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
