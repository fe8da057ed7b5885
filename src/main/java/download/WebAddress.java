package download;

/**
 * A web address split into host and path (the path keeps its query). An address without a host
 * is rejected, except a file address.
 */
public final class WebAddress {
    private final String host;
    private String path;

    public WebAddress(String address) {
        if (address == null) {
            throw new IllegalArgumentException("null address");
        }
        String rest = address.trim();
        int fragment = rest.indexOf('#');
        if (fragment >= 0) {
            rest = rest.substring(0, fragment);
        }
        String scheme = "http";
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd > 0) {
            scheme = rest.substring(0, schemeEnd).toLowerCase();
            rest = rest.substring(schemeEnd + 3);
        }
        int slash = rest.indexOf('/');
        int query = rest.indexOf('?');
        int authorityEnd = slash < 0 ? query : (query < 0 ? slash : Math.min(slash, query));
        String authority = authorityEnd < 0 ? rest : rest.substring(0, authorityEnd);
        path = authorityEnd < 0 ? "/" : rest.substring(authorityEnd);
        // A query directly after the host, as in "h?x", becomes the path "/?x".
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            authority = authority.substring(at + 1);
        }
        int colon = authority.lastIndexOf(':');
        // A colon that comes before a closing bracket is inside an IPv6 literal, so "[::1]" keeps
        // its brackets whole, while "[::1]:80" loses only the port.
        if (colon >= 0 && authority.indexOf(']', colon) < 0) {
            String portText = authority.substring(colon + 1);
            authority = authority.substring(0, colon);
            // An empty port, as in "h:/", is allowed; a port that is not all digits is rejected.
            if (!portText.isEmpty() && !portText.matches("[0-9]+")) {
                throw new IllegalArgumentException("Bad port: " + address);
            }
        }
        host = authority;
        if (host.isEmpty() && !"file".equals(scheme)) {
            throw new IllegalArgumentException("No host: " + address);
        }
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
