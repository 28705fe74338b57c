package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

/**
 * Base for Plus API calls whose result type is R.
 */
public abstract class j<R extends Result>
    extends com.google.android.gms.common.api.a.a_2<R, com.google.android.gms.plus.internal.e>
{

    /**
     * Subclasses pass the API key on to the base.
     */
    public j(Api.b<com.google.android.gms.plus.internal.e> key)
    {
        super(key);
    }
}
