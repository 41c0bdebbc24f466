// Stand-in for the Naver lounge SDK's NNGStepwiseTaskService, the service that runs feed uploads
// step by step. The project's upload tasks only hold a reference to it.
package com.navercorp.nng.android.sdk.upload;

public class NNGStepwiseTaskService {
}
