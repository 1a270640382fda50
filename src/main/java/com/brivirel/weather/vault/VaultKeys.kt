/*
 * Singleton object that holds three fixed encoded string constants as named properties. Nothing in
 * this object decodes or uses them.
 */
package com.brivirel.weather.vault

object VaultKeys {
    val primaryKeyData: String = "a2G2tY8l+VdStXfbxVQ5+X+HELo7ungG0IIV8zE57JDLf4WjuC1ah3Z0DoY0jQlo"
    val secondaryKeyData: String = "U6MsVux8gGtMh+QLkQhb6KvWNWAmiaIUw4e+BjLbuAJOeFKW9hsslvh+3psja2Kg17CbEmvp+amSdAF4HpWn/Q=="
    val tertiaryKeyData: String = "oysONGE5d5wa9kBIZIzVizEZJm3e1HxS1qrfjVSPNZGJGMPI838pHlZKd73SfMQvhLhwsJpcQ+seiKVtdQL7mg=="
}
