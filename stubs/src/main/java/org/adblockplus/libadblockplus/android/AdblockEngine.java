// Stand-in for adblockplus libadblockplus-android (not served): a small filter engine over the filter list it ships.
package org.adblockplus.libadblockplus.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Decides whether a subresource request is blocked: it matches a blocking rule of the filter list
 * (filters.txt beside this class: "||host^" host rules, plain or wildcard URL-part rules, "|"
 * anchors, "@@" exceptions; comments, element hiding and $options are ignored), the engine is
 * enabled, and the page's domain is not whitelisted.
 */
public final class AdblockEngine {
    private final List<Pattern> blocking = new ArrayList<>();
    private final List<Pattern> exceptions = new ArrayList<>();
    private final List<String> whitelistedDomains = new ArrayList<>();
    private volatile boolean enabled = true;

    public AdblockEngine() {
        try (InputStream in = AdblockEngine.class.getResourceAsStream("filters.txt")) {
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; ) {
                    addFilter(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Adds one filter-list line; lines that are not request rules are skipped. */
    public void addFilter(String line) {
        String rule = line.trim();
        if (rule.isEmpty() || rule.startsWith("!") || rule.startsWith("[") || rule.contains("#")) {
            return;
        }
        boolean exception = rule.startsWith("@@");
        if (exception) {
            rule = rule.substring(2);
        }
        int options = rule.lastIndexOf('$');
        if (options >= 0) {
            rule = rule.substring(0, options);
        }
        if (rule.isEmpty()) {
            return;
        }
        Pattern pattern = Pattern.compile(toRegex(rule), Pattern.CASE_INSENSITIVE);
        synchronized (this) {
            (exception ? exceptions : blocking).add(pattern);
        }
    }

    static String toRegex(String rule) {
        StringBuilder regex = new StringBuilder();
        int start = 0;
        int end = rule.length();
        if (rule.startsWith("||")) {
            regex.append("^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?");
            start = 2;
        } else if (rule.startsWith("|")) {
            regex.append('^');
            start = 1;
        }
        boolean anchoredEnd = end > start && rule.charAt(end - 1) == '|';
        if (anchoredEnd) {
            end--;
        }
        for (int i = start; i < end; i++) {
            char c = rule.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '^') {
                regex.append("(?:[^\\w.%-]|$)");
            } else if (Character.isLetterOrDigit(c)) {
                regex.append(c);
            } else {
                regex.append('\\').append(c);
            }
        }
        if (anchoredEnd) {
            regex.append('$');
        }
        return regex.toString();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Replaces the whitelisted domains (pages on them, or their subdomains, are never filtered). */
    public synchronized void initWhitelistedDomains(List<String> domains) {
        whitelistedDomains.clear();
        if (domains != null) {
            for (String domain : domains) {
                whitelistedDomains.add(domain.toLowerCase(Locale.ROOT));
            }
        }
    }

    public synchronized List<String> getWhitelistedDomains() {
        return new ArrayList<>(whitelistedDomains);
    }

    /** Whether the page at this URL is on a whitelisted domain. */
    public synchronized boolean isDomainWhitelisted(String pageUrl) {
        String host = hostOf(pageUrl);
        if (host == null) {
            return false;
        }
        for (String domain : whitelistedDomains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a rule of the list blocks this URL (and no exception rule lets it pass). */
    public synchronized boolean matches(String url) {
        if (url == null) {
            return false;
        }
        for (Pattern pattern : blocking) {
            if (pattern.matcher(url).find()) {
                for (Pattern exception : exceptions) {
                    if (exception.matcher(url).find()) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        try {
            String host = new URI(url).getHost();
            return host == null ? null : host.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return null;
        }
    }
}
