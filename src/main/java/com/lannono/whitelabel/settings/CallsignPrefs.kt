package com.lannono.whitelabel.settings

/**
 * CallsignPrefs is the store of the service discovery name (SDN): ServiceDiscoveryStore.
 */
typealias CallsignPrefs = ServiceDiscoveryStore

/**
 * The stored service discovery name ("" when none), as a property.
 */
var ServiceDiscoveryStore.serviceDiscoveryName: String
    get() = getServiceDiscoveryName()
    set(value) = setServiceDiscoveryName(value)

/**
 * Short name of [serviceDiscoveryName]: the same stored value.
 */
var ServiceDiscoveryStore.sdn: String
    get() = getServiceDiscoveryName()
    set(value) = setServiceDiscoveryName(value)
