/*
 * A stateless AdTarget that showAdIfAvailable passes to AdReloadCallback.
 */
package com.lorbevel.browser.app;

final class EmptyAdTarget implements BrowserApplication.AdTarget {
}
