/*
 * Consumable bus event with no data of its own, named for account activation.
 */
package com.lannono.sdk.common.bus;

import com.lannono.sdk.internal.Consumable;

public class AccountActivatedEvent extends Consumable {
}
