// Stand-in for the cloud-disk server the app talks to: builds the XML replies.
package cloudserver;

/**
 * Builds one reply document: root {@code <rsp status="...">}. Elements with a null or empty
 * value are left out, because the app's parsers fail on empty elements.
 */
final class Xml {
    private final StringBuilder sb = new StringBuilder();

    Xml(boolean ok) {
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rsp status=\"")
                .append(ok ? "ok" : "fail").append("\">");
    }

    static Xml ok() {
        return new Xml(true);
    }

    /** An error reply as the app's BaseResponse.parseError reads it. */
    static Xml error(int code, String msg) {
        return new Xml(false).open("error_info").el("msg", msg).el("code", code).close("error_info");
    }

    Xml open(String name) {
        sb.append('<').append(name).append('>');
        return this;
    }

    Xml close(String name) {
        sb.append("</").append(name).append('>');
        return this;
    }

    Xml el(String name, Object value) {
        if (value == null || value.toString().isEmpty()) {
            return this;
        }
        open(name);
        String s = value.toString();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return close(name);
    }

    @Override
    public String toString() {
        return sb + "</rsp>";
    }
}
