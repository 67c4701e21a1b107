package com.selrovan.usersdk.widget;

/* package */class Placeholder {
}
