/*
 * Loads a page for reader mode. run parses the stored URL with PageParser, wraps the page title
 * and text in a ReaderContent and hands it to the event's onResult. Any Exception or
 * OutOfMemoryError becomes an onError with a short message instead, and onComplete follows in
 * every case.
 */
package com.lorbevel.browser.activity.Reader;

import tasks.ActionCallback;
import tasks.ActionEvent;
import tasks.ActionRequest;

import parser.PageParser;
import parser.ParsedPage;

final class DocumentLoader implements ActionCallback<ReaderActivity.ReaderContent> {
    final String url;

    @Override
    public final void run(ActionEvent<ReaderActivity.ReaderContent> actionEvent) {
        PageParser pageParser = new PageParser();
        try {
            ParsedPage page = pageParser.parse(this.url);
            ReaderActivity.ReaderContent content = new ReaderActivity.ReaderContent(page.getTitle(), page.getText());
            ((ActionRequest) actionEvent).onResult(content);
        } catch (Exception e) {
            ((ActionRequest) actionEvent).onError(new Throwable("Encountered exception"));
        } catch (OutOfMemoryError e) {
            System.gc();
            ((ActionRequest) actionEvent).onError(new Throwable("Out of memory"));
        }

        ((ActionRequest) actionEvent).onComplete();
    }

    DocumentLoader(String url) {
        this.url = url;
    }
}
