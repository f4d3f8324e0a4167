// Stand-in for Google Play Billing (com.android.billingclient): a product's subscription offers
// and their pricing phases (trial first, recurring last), as the billing stand-in InApp lists them.
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.List;

/**
 * Built from public constructors, unlike Play Billing, whose ProductDetails come only from a
 * product query; getSubscriptionOfferDetails never gives null here, while the library gives null
 * for one-time products.
 */
public final class ProductDetails {
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    public ProductDetails(SubscriptionOfferDetails... offers) {
        subscriptionOfferDetails = Arrays.asList(offers);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final PricingPhases pricingPhases;

        public SubscriptionOfferDetails(PricingPhase... phases) {
            pricingPhases = new PricingPhases(Arrays.asList(phases));
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String billingPeriod;
        private final String formattedPrice;

        /** billingPeriod is ISO 8601, e.g. "P7D" or "P1Y". */
        public PricingPhase(String billingPeriod, String formattedPrice) {
            this.billingPeriod = billingPeriod;
            this.formattedPrice = formattedPrice;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
