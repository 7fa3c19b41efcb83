package LorleZa;

/**
 * The README's example: starts the QuickBooks stand-in from stubs/, searches its customers by
 * name, then pages through its invoices two at a time with iterate().
 */
public class SearchExample {
    public static void main(final String[] args) throws Exception {
        final QuickBooksStandIn standIn = new QuickBooksStandIn(0, "stubs/company.xml");
        try {
            final SessionManager session = new SessionManager(standIn.getUrl());
            final SearchQuery customers = new SearchQuery(session, null);
            customers.setQueryType(12);
            customers.getCriteria().setNameContains("builders");
            customers.execute();
            for (final Object item : customers.getResults()) {
                final SearchResultItem result = (SearchResultItem) item;
                System.out.println("Customer " + result.getId() + ": " + result.getName());
            }
            final SearchQuery invoices = new SearchQuery(session, null);
            invoices.config("QBXMLVersion=5.0");
            invoices.setQueryType(4);
            invoices.setMaxReturned(2);
            invoices.execute();
            int page = 1;
            while (true) {
                for (final Object item : invoices.getResults()) {
                    final String xml = ((SearchResultItem) item).getXml();
                    System.out.println("Invoice page " + page + ": " + ((SearchResultItem) item).getId() + " "
                            + xml.substring(xml.indexOf("<RefNumber>"), xml.indexOf("</RefNumber>") + 12));
                }
                if (invoices.getResultOffset() == 0) {
                    break;
                }
                invoices.iterate();
                page++;
            }
        }
        finally {
            standIn.stop();
        }
    }
}
