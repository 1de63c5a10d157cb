package com.teldavex.vanclientv1.model
