/*
 * Makes databinding.ProgressBarBinding usable in package dk under the same name.
 */
package dk

typealias ProgressBarBinding = databinding.ProgressBarBinding
