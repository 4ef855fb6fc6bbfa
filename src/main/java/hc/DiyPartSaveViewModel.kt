/*
 * Lets code in package hc use viewmodel.DiyPartSaveViewModel under the same name.
 */
package hc

typealias DiyPartSaveViewModel = viewmodel.DiyPartSaveViewModel
